/*
 * Each constant holds start and end values for alpha and for a vertical offset measured in screen
 * heights. animators turns them into two ObjectAnimators of equal duration for the caller to play
 * together.
 */
package com.cydenix.jmbookstore.dialogeffect;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * How the dialog's panel comes in or goes out.
 */
public enum Effectstype {
    Fadein(0, 1, 0, 0),
    FadeOut(1, 0, 0, 0),
    /**
     * Slide values are multiples of the height. SlideBottom starts one height below (translationY
     * = height) and ends at 0, while alpha stays at 1.
     */
    SlideBottom(1, 1, 1, 0),
    SlideBottomClose(1, 1, 0, 1);

    private final float alphaFrom, alphaTo, slideFrom, slideTo;

    Effectstype(float alphaFrom, float alphaTo, float slideFrom, float slideTo) {
        this.alphaFrom = alphaFrom;
        this.alphaTo = alphaTo;
        this.slideFrom = slideFrom;
        this.slideTo = slideTo;
    }

    /**
     * Plays the effect on the view; slides move it by the height of its parent.
     */
    public ObjectAnimator[] animators(View view, long duration) {
        // The root view's height is used, or the display height when the root still measures 0
        // before layout. On a 1920-pixel root, SlideBottom animates translationY from 1920 to 0.
        float height = view.getRootView().getHeight() > 0 ? view.getRootView().getHeight() : view.getResources().getDisplayMetrics().heightPixels;
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", alphaFrom, alphaTo).setDuration(duration);
        ObjectAnimator slide = ObjectAnimator.ofFloat(view, "translationY", slideFrom * height, slideTo * height).setDuration(duration);
        return new ObjectAnimator[]{alpha, slide};
    }
}
