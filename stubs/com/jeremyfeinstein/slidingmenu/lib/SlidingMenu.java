/*
 * Each menu is uncovered by moving the content at once with setTranslationX; the library animates
 * each slide and lets the user drag the content, which the kept touch mode setting does not do
 * here.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the SlidingMenu library (not served): a frame with the left menu and the right
 * (secondary) menu at its edges, both behind the content. showMenu / showSecondaryMenu slide the content
 * aside to uncover one menu, showContent slides it back, toggle switches. Edge swipes, shadows and
 * fades are not drawn; their settings are kept.
 */
public class SlidingMenu extends FrameLayout {

    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int LEFT_RIGHT = 2;

    private final FrameLayout behind;
    private final FrameLayout secondary;
    private final FrameLayout above;
    private int mode = LEFT;
    private int behindWidth;
    private int rightBehindWidth;
    private boolean slidingEnabled = true;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private float fadeDegree;
    private float behindScrollScale;
    private int shadowWidth;
    private int shadowDrawable;
    private int secondaryShadowDrawable;

    public SlidingMenu(Context context) {
        super(context);
        behindWidth = rightBehindWidth = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.75f);
        behind = new FrameLayout(context);
        secondary = new FrameLayout(context);
        above = new FrameLayout(context);
        above.setBackgroundColor(Color.WHITE);
        above.setClickable(true);
        addView(behind, new LayoutParams(behindWidth, LayoutParams.MATCH_PARENT, Gravity.LEFT));
        addView(secondary, new LayoutParams(rightBehindWidth, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setContent(View view) {
        above.removeAllViews();
        above.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getContent() {
        return above.getChildCount() > 0 ? above.getChildAt(0) : null;
    }

    public void setMenu(int layoutRes) {
        setMenu(LayoutInflater.from(getContext()).inflate(layoutRes, behind, false));
    }

    public void setMenu(View view) {
        behind.removeAllViews();
        behind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getMenu() {
        return behind.getChildCount() > 0 ? behind.getChildAt(0) : null;
    }

    public void setSecondaryMenu(int layoutRes) {
        setSecondaryMenu(LayoutInflater.from(getContext()).inflate(layoutRes, secondary, false));
    }

    public void setSecondaryMenu(View view) {
        secondary.removeAllViews();
        secondary.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getSecondaryMenu() {
        return secondary.getChildCount() > 0 ? secondary.getChildAt(0) : null;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void setBehindWidth(int width) {
        behindWidth = width;
        behind.getLayoutParams().width = width;
        behind.requestLayout();
    }

    public void setRightBehindWidth(int width) {
        rightBehindWidth = width;
        secondary.getLayoutParams().width = width;
        secondary.requestLayout();
    }

    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
    }

    public boolean isSlidingEnabled() {
        return slidingEnabled;
    }

    public void setTouchModeAbove(int touchMode) {
        touchModeAbove = touchMode;
    }

    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    public void setBehindScrollScale(float scale) {
        behindScrollScale = scale;
    }

    public void setShadowWidth(int width) {
        shadowWidth = width;
    }

    public void setShadowDrawable(int resId) {
        shadowDrawable = resId;
    }

    public void setSecondaryShadowDrawable(int resId) {
        secondaryShadowDrawable = resId;
    }

    /**
     * The left menu is uncovered.
     */
    public boolean isMenuShowing() {
        // Only the left menu counts here, whereas the library's isMenuShowing is also true while
        // the secondary menu is open, so toggle and callers of this method see a different answer
        // in that case.
        return above.getTranslationX() > 0;
    }

    public boolean isSecondaryMenuShowing() {
        return above.getTranslationX() < 0;
    }

    public void showMenu() {
        if (mode == RIGHT) {
            showSecondaryMenu();
            return;
        }
        secondary.setVisibility(View.INVISIBLE);
        behind.setVisibility(View.VISIBLE);
        above.setTranslationX(behindWidth);
    }

    public void showSecondaryMenu() {
        if (mode == LEFT) {
            showMenu();
            return;
        }
        behind.setVisibility(View.INVISIBLE);
        secondary.setVisibility(View.VISIBLE);
        above.setTranslationX(-rightBehindWidth);
    }

    /**
     * The slide is not animated; the flag is taken for the library's signature.
     */
    public void showSecondaryMenu(boolean animate) {
        showSecondaryMenu();
    }

    public void showContent() {
        above.setTranslationX(0);
    }

    public void toggle() {
        if (isMenuShowing() || isSecondaryMenuShowing()) {
            showContent();
        } else {
            showMenu();
        }
    }
}
