/*
 * One shared instance holds the blurred bitmap, carrying the captured screen from the activity
 * that calls execute to the one that calls setBackground. Alpha and filter colour are set through
 * chained calls and are read only when the background is applied.
 */
package com.quaterio.blurbehind;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.quaterio.blurbehind.util.Blur;

/**
 * Captures the current screen, blurs it (util.Blur), and shows it as the window background of the
 * next activity, tinted with a filter colour.
 */
public class BlurBehind {
    private static final int BLUR_RADIUS = 12;
    private static BlurBehind mInstance;
    private Bitmap blurredScreen;
    private int alpha = 100;
    private int filterColor = -1;

    public static synchronized BlurBehind getInstance() {
        if (mInstance == null) {
            mInstance = new BlurBehind();
        }
        return mInstance;
    }

    /**
     * Blurs what the activity shows now and then calls the listener (at once, on this thread).
     */
    public void execute(Activity activity, OnBlurCompleteListener listener) {
        // Cleared first so that a failed or skipped capture never leaves an older screen behind.
        blurredScreen = null;
        try {
            View decor = activity.getWindow().getDecorView();
            // A decor view that is not yet laid out has zero size. In that case nothing is
            // captured, but the listener still runs.
            if (decor.getWidth() > 0 && decor.getHeight() > 0) {
                Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
                decor.draw(new Canvas(screen));
                blurredScreen = Blur.apply(activity, screen, BLUR_RADIUS);
            }
        } catch (Exception e) {
            blurredScreen = null;
        }
        if (listener != null) listener.onBlurComplete();
    }

    public BlurBehind withAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    public BlurBehind withFilterColor(int filterColor) {
        this.filterColor = filterColor;
        return this;
    }

    /**
     * Sets the last blurred screen as the activity's window background; without one nothing
     * changes.
     */
    public void setBackground(Activity activity) {
        if (blurredScreen == null) return;
        // The tint is drawn on a mutable copy so it never touches the kept bitmap, which can then
        // serve several activities.
        Bitmap background = blurredScreen.copy(Bitmap.Config.ARGB_8888, true);
        if (filterColor != -1) {
            Canvas canvas = new Canvas(background);
            // -1 means no tint, so opaque white cannot be chosen. alpha, 0 to 255, replaces the
            // colour's alpha byte: colour 0x336699 with alpha 100 draws 0x64336699.
            canvas.drawColor((filterColor & 0x00ffffff) | (alpha << 24));
        }
        activity.getWindow().setBackgroundDrawable(new BitmapDrawable(activity.getResources(), background));
    }
}
