/*
 * Holder for a channel button's title, font icon key and click listener, all set once in the
 * constructor.
 */
package com.cydenix.jmbookstore.bean;

import android.view.View;

public class JoyReaderChannelBtn {
	private String title,fontIcon;
	private View.OnClickListener mOnClickListener;
	public JoyReaderChannelBtn( String title, String fontIcon, View.OnClickListener mOnClickListener) {
		this.title = title;
		this.fontIcon = fontIcon;
		this.mOnClickListener = mOnClickListener;
	}
	public String getTitle() {
		return title;
	}
	public String getFontIcon() {
		return fontIcon;
	}
	public View.OnClickListener getmOnClickListener() {
		return mOnClickListener;
	}
}
