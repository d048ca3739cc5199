/*
 * Called with no arguments once data has been sorted, so listeners can refresh.
 */
package com.cydenix.jmbookstore.interfaces;

public interface SortListener {
    public void onDataSort();
}
