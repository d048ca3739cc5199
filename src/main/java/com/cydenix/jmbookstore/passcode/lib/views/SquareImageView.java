package com.cydenix.jmbookstore.passcode.lib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Subclass of {@link android.widget.ImageView}, this widget sets both sides to the smaller measured dimension.
 * So the view will be always square.
 */
public class SquareImageView extends ImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Lets the parent measure first, then shrinks the longer side to match the shorter one.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        // For example 300 by 500 becomes 300 by 300; equal sides fall through to the else branch
        // unchanged.
        if (measuredHeight > measuredWidth) {
            setMeasuredDimension(measuredWidth, measuredWidth);
        }else {
            setMeasuredDimension(measuredHeight, measuredHeight);
        }
    }
}
