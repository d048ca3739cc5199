/*
 * Single-method callback that passes one untyped Object to the implementer's onClick.
 */
package com.symetor.maestro.interfaces;

public interface DialogCallBack{
	void onClick(Object o);
}
