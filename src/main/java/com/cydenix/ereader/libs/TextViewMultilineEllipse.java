/*
 * Builds a TextView capped at a number of lines with an ellipsis at the end, adds it to a
 * LinearLayout and returns it.
 */
package com.cydenix.ereader.libs;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Text cut after a number of lines with an ellipsis.
 */
public final class TextViewMultilineEllipse {
	private TextViewMultilineEllipse() {
	}

	/**
	 * Adds to the layout a text of maxLines lines, colour and size (pixels); width and height
	 * are layout sizes, -1 filling the parent.
	 */
	public static TextView createTextView(Context context, String text, LinearLayout layout, int maxLines, int color, int textSize, int width, int height) {
		final TextView view = new TextView(context);
		view.setText(text);
		view.setMaxLines(maxLines);
		view.setEllipsize(TextUtils.TruncateAt.END);
		view.setTextColor(color);
		// COMPLEX_UNIT_PX makes textSize raw pixels, not scaled by screen density or font
		// settings.
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		// width is passed as it is, so -1 means MATCH_PARENT. A height of -1 becomes WRAP_CONTENT
		// instead.
		layout.addView(view, new LinearLayout.LayoutParams(width, height == -1 ? LinearLayout.LayoutParams.WRAP_CONTENT : height));
		return view;
	}
}
