/*
 * A RelativeLayout that holds a reference to one RecyclerView. attachTo only stores the reference
 * and getRecyclerView returns it, so any placement above the list comes from the layout.
 */
package com.cydenix.jmbookstore.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A header for a list: it stands above the list it is attached to (the layout places it there).
 */
public class RecyclerViewHeader extends RelativeLayout {

    private RecyclerView recyclerView;

    public RecyclerViewHeader(Context context) {
        super(context);
    }

    public RecyclerViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Calling this again replaces the earlier list. getRecyclerView returns null until it has been
     * called.
     */
    public void attachTo(RecyclerView recycler) {
        this.recyclerView = recycler;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }
}
