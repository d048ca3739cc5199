/*
 * Computes, once in the constructor, where a pop-up of a given size sits around a tap point and
 * which edge carries its arrow; callers only read the getters. The pop-up starts below the point
 * with a top arrow. It flips above when it passes the bottom, turns to a side arrow near a side or
 * past the top, and is then nudged by the point offsets. Each bounds check reads the origin as
 * left by the steps before it.
 */
package com.symetor.maestro.bean;

import android.util.Log;

import com.symetor.maestro.impls.VerticalViewPagerImpl;
import com.symetor.maestro.widgets.PopUpWindows;

public class PopUpWindowsPosition {

    // 整个屏幕的边界值
    private int screenLeft = 0;
    private int screenTop = 0;
    private int screenRight = 0;
    private int screenBottom = 0;
    private int popUpWidth = 0; // 弹窗宽度
    private int popUpHeight = 0; // 弹窗高度

    private int popUpLeft = 0;
    private int popUpTop = 0;

    private int popUpYCenter = 0;
    private int padding = 0;
    private int x = 0, y = 0;
    private PopUpWindows.Arrow arrow = PopUpWindows.Arrow.TOP;
    private int arrowX = 0, arrowY = 0;
    private boolean isTwoPage = false;

    public PopUpWindowsPosition(int padding, int screenLeft, int screenTop, int screenRight, int screenBottom, int popUpWidth, int popUpHeight, int x, int y, boolean isTwoPage, VerticalViewPagerImpl.PAGETYPE pageType, int pointXOffset, int pointYOffset) {
        this.padding = padding;
        this.screenLeft = screenLeft;
        this.screenTop = screenTop;
        this.screenRight = screenRight;
        this.screenBottom = screenBottom;
        this.popUpWidth = popUpWidth;
        this.popUpHeight = popUpHeight;
        this.x = x;
        this.y = y;

        this.isTwoPage = isTwoPage;

        // 弹窗的初始展示位置在点击位置下面
        // 状态位置是TOP，即箭头在弹窗的顶部
        popUpYCenter = popUpHeight / 2;
        // Only the constructor parameters are narrowed here, not the fields, so the later checks
        // use the half page while getScreenWidth works from the stored full bounds; a right page
        // with bounds 0 and 2000 gets left bound 1000.
        if (isTwoPage) {
            if (pageType == VerticalViewPagerImpl.PAGETYPE.LEFT) {
                screenRight = screenRight / 2;
            } else if (pageType == VerticalViewPagerImpl.PAGETYPE.RIGHT) {
                screenLeft = screenLeft + screenRight / 2;
            }
        }
        popUpLeft = screenLeft + x;
        popUpTop = y;

        // Overflow leaves the pop-up in place and becomes arrowX, e.g. left 900, width 300 and
        // right bound 1000 give 200; a left page of a two-page spread resets it to 0.
        if (getPopUpRight() > screenRight) { //超出右边边界
            arrow = PopUpWindows.Arrow.TOP;
            arrowX = getPopUpRight() - screenRight;
            if (isTwoPage && pageType == VerticalViewPagerImpl.PAGETYPE.LEFT) {
                arrowX = 0;
            }
        }

        // Runs after the right check, so a pop-up that overflows both ways ends with a bottom
        // arrow; y 700 and height 200 put the top at 500.
        if (getPopUpBottom() > screenBottom) { //超出底部边界
            arrow = PopUpWindows.Arrow.BOTTOM;
            popUpTop = y - popUpHeight;
        }



        /*
        判断点击的位置是否有挡住氛围弹出框
         */
        boolean blockLeft = false;
        boolean blockRight = false;

        // A pop-up still past the top, even after the flip above, turns sideways: x below
        // getScreenHalfX, which is a quarter of the stored width in two-page mode, picks the left
        // arrow.
        if (getPopUpTop() < screenTop) { // 顶部边界溢出，左秀半,右秀半
            //判断按钮左边界与右边剩余空间对比，左>右时往左秀，否则右秀
            if (x < getScreenHalfX()) {
                blockLeft = true;
            } else {
                blockRight = true;
            }
        }

        boolean isShowLeftRightWindow = false;
        if (x < padding || blockLeft) {
            arrow = PopUpWindows.Arrow.LEFT;
            arrowY = popUpYCenter;
            popUpTop = y - popUpYCenter;

            // When blockLeft forced the left arrow, popUpLeft keeps screenLeft + x. It is only
            // pinned to screenLeft + padding when the tap itself lies within the left padding.
            if (!blockLeft) { //不是被左半布局阻挡时候修改
                popUpLeft = screenLeft + padding;
            }

            isShowLeftRightWindow = true;
        } else if (x > (screenRight - padding) || blockRight) {
            arrow = PopUpWindows.Arrow.RIGHT;
            arrowY = popUpYCenter;
            popUpTop = y - popUpYCenter;
            popUpLeft = popUpLeft - padding;

            Log.d("debug_popup", "screenRight::" + screenRight);

            popUpLeft = popUpLeft - popUpWidth;
            isShowLeftRightWindow = true;
        }

        // 如果是左右箭头的状态，则需要判断是否溢出屏幕上下边界
        if (isShowLeftRightWindow) {

            // Side pop-ups stay centred on y and the arrow moves instead: an overflow of 50 with
            // height 200 gives arrowY 150; past the top arrowY is the absolute top, e.g. -30 gives
            // 30, and that check wins when both apply.
            if (getPopUpBottom() > screenBottom) { //超出底部边界
                int offsetBottom = getPopUpBottom() - screenBottom;
                arrowY = getPopUpYCenter() + offsetBottom;
            }
            if (getPopUpTop() < screenTop) { //超出顶部边界
                arrowY = Math.abs(getPopUpTop());
            }

        }

        // Side pop-ups shift by half of pointXOffset away from the point, top and bottom arrows
        // move by a quarter of it, and a top-arrow pop-up also drops by pointYOffset.
        if (arrow == PopUpWindows.Arrow.LEFT) {
            popUpLeft += pointXOffset / 2;
        } else if (arrow == PopUpWindows.Arrow.TOP) {
            popUpTop += pointYOffset;
            arrowX += pointXOffset / 4;
        } else if (arrow == PopUpWindows.Arrow.RIGHT) {
            popUpLeft -= pointXOffset / 2;
        } else if (arrow == PopUpWindows.Arrow.BOTTOM) {
            arrowX += pointXOffset / 4;
        }

    }

    public int getPopUpLeft() {
        return popUpLeft;
    }

    public int getPopUpTop() {
        return popUpTop;
    }

    public int getPopUpRight() {
        return popUpLeft + popUpWidth;
    }

    public int getPopUpBottom() {
        return popUpTop + popUpHeight;
    }

    public int getPopUpYCenter() {
        return popUpHeight / 2;
    }

    public PopUpWindows.Arrow getArrow() {
        return arrow;
    }

    public int getArrowX() {
        return arrowX;
    }

    public int getArrowY() {
        return arrowY;
    }

    public int getScreenWidth() {
        int totalWidth = screenRight - screenLeft;
        return isTwoPage ? totalWidth / 2 : totalWidth;
    }

    public int getScreenHeight() {
        return screenBottom - screenTop;
    }

    public int getScreenHalfX() {
        return getScreenWidth() / 2;
    }
}
