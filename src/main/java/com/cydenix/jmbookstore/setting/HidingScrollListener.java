/*
 * Keeps a running scroll distance clamped to 0..threshold and fires onHide or onShow only at its
 * ends, once per crossing.
 */
package com.cydenix.jmbookstore.setting;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Tells when a list has scrolled far enough to hide a bar (onHide) or to show it again (onShow);
 * onMoved gives the distance so far, up to the threshold.
 */
public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {

    private final int threshold;
    private int distance = 0;
    private boolean visible = true;

    public HidingScrollListener(int threshold) {
        this.threshold = threshold;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Positive dy adds and negative dy subtracts; with threshold 100, moves of 60, 60 and -30
        // give 60, 100 and 70.
        distance = Math.max(0, Math.min(threshold, distance + dy));
        onMoved(distance);
        // With the example above, onHide fires at 100, and onShow waits until the distance is back
        // at 0, so moves in between fire nothing.
        if (visible && distance >= threshold) {
            visible = false;
            onHide();
        } else if (!visible && distance == 0) {
            visible = true;
            onShow();
        }
    }

    public abstract void onMoved(int distance);

    public abstract void onShow();

    public abstract void onHide();
}
