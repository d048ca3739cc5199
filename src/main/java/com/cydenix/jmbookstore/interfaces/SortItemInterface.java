/*
 * getId uses the runtime class name, so every instance of one subclass shares the same id.
 */
package com.cydenix.jmbookstore.interfaces;

import android.content.Context;

public abstract class SortItemInterface {
    public abstract String itemName(Context context);
    public String getId(){
        return getClass().getName();
    }
}
