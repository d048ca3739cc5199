/*
 * Handles a click on a top bar view, receiving the view that was tapped.
 */
package com.cydenix.jmbookstore.interfaces;

import android.view.View;

public interface TopBarClickInterface {
    public void onClick(View view);
}
