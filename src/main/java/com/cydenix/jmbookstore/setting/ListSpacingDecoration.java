/*
 * Gives every row of a RecyclerView a zero offset except the last row, which gets the fixed bottom
 * gap set once in the constructor.
 */
package com.cydenix.jmbookstore.setting;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Space below the last row of a list, so that a bar over the list's bottom does not cover it.
 */
public class ListSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int bottomSpace;

    public ListSpacingDecoration(int bottomSpace) {
        this.bottomSpace = bottomSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // All four sides are reset on every call because the Rect is reused between rows; with 10
        // items only position 9 gets bottomSpace pixels below it.
        outRect.set(0, 0, 0, position == count - 1 ? bottomSpace : 0);
    }
}
