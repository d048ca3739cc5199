/*
 * getId uses the runtime class name, so each subclass yields one stable id for its order.
 */
package com.cydenix.jmbookstore.interfaces;

import android.content.Context;

public abstract class SortOrderInterface {
    public abstract String orderName(Context context);
    public String getId(){
        return getClass().getName();
    }
}
