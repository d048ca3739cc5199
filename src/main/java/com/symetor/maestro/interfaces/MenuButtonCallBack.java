/*
 * Callback with a single no-argument method; implementers react inside OnFadeIn.
 */
package com.symetor.maestro.interfaces;

//menu按钮淡入回调
public interface MenuButtonCallBack {
	public void OnFadeIn();
}
