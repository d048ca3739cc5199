/*
 * Makes a button toggle a view: a click while the view is hidden fades it in and then notifies the
 * optional callback, and a click while it is shown only fades it out.
 */
package com.symetor.maestro.interfaces;

import android.view.View;

public abstract class MenuButtonInterface {
	public abstract boolean ViewIsShow();
	public abstract void FadeOut();
	public abstract void FadeIn();
	
	public void setBtnListener(View btn , final MenuButtonCallBack mMenuButtonCallBack){
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!ViewIsShow()){
					FadeIn();
					if(mMenuButtonCallBack!=null)mMenuButtonCallBack.OnFadeIn();
				}else{
					FadeOut();
				}
			}
		});
	}
}
