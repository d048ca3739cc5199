/*
 * A horizontal bar of equal-width text buttons that works as a single choice. Each button made by
 * addButtons records its position, and a tap repaints every button through setPushedButtonIndex,
 * then reports that position to the listener. The pushed index is the only selection state. It
 * survives adding more buttons and is reset to -1, meaning none, by clearButtons.
 */
package com.symetor.maestro.effectviews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of text buttons of which one is pushed at a time (white on dark; the others dark on white).
 */
public class SegmentedButton extends LinearLayout {

	public interface OnClickListenerSegmentedButton {
		void onClick(int index);
	}

	private final int mBorderWidth;
	private final int mCornerRadius;
	private final int mPaddingHorizontal;
	private final int mPaddingVertical;
	/**
	 * -1 means no button is pushed; any index that matches no child also shows none pushed.
	 */
	private int mPushedIndex = -1;
	private OnClickListenerSegmentedButton mListener;

	public SegmentedButton(Context context, int borderWidth, int cornerRadius, int paddingHorizontal, int paddingVertical) {
		super(context);
		mBorderWidth = borderWidth;
		mCornerRadius = cornerRadius;
		mPaddingHorizontal = paddingHorizontal;
		mPaddingVertical = paddingVertical;
		setOrientation(HORIZONTAL);
	}

	public void clearButtons() {
		removeAllViews();
		mPushedIndex = -1;
	}

	public void addButtons(String... titles) {
		for (String title : titles) {
			// The index is captured when the button is made, so later calls continue the
			// numbering: adding "A" and "B", then "C", gives C the index 2.
			final int index = getChildCount();
			TextView button = new TextView(getContext());
			button.setText(title);
			button.setGravity(Gravity.CENTER);
			button.setPadding(mPaddingHorizontal, mPaddingVertical, mPaddingHorizontal, mPaddingVertical);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setPushedButtonIndex(index);
					if (mListener != null)
						mListener.onClick(index);
				}
			});
			// Zero width with weight 1 shares the row equally among the buttons.
			addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		}
		// Repaints so new buttons take on the current pushed state.
		setPushedButtonIndex(mPushedIndex);
	}

	public int getPushedButtonIndex() {
		return mPushedIndex;
	}

	public void setPushedButtonIndex(int index) {
		// The index is stored without a range check, so one that matches no child leaves every
		// button unpushed.
		mPushedIndex = index;
		for (int i = 0; i < getChildCount(); i++) {
			TextView button = (TextView) getChildAt(i);
			boolean pushed = i == index;
			// Each button gets its own drawable, so backgrounds are never shared between pushed
			// and unpushed buttons.
			GradientDrawable shape = new GradientDrawable();
			shape.setCornerRadius(mCornerRadius);
			shape.setStroke(mBorderWidth, Color.DKGRAY);
			shape.setColor(pushed ? Color.DKGRAY : Color.WHITE);
			button.setBackground(shape);
			button.setTextColor(pushed ? Color.WHITE : Color.DKGRAY);
		}
	}

	/**
	 * An overload taking the widget's own listener type, separate from View.setOnClickListener on
	 * the row itself.
	 */
	public void setOnClickListener(OnClickListenerSegmentedButton listener) {
		mListener = listener;
	}
}
