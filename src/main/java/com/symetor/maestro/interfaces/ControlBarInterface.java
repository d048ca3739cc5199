/*
 * getView takes a View and returns nothing, so it hands a view to the implementer.
 */
package com.symetor.maestro.interfaces;

import android.view.View;

public interface ControlBarInterface {
    void getView(View view);
}
