/*
 * One-method callback, onFinish, taking no arguments and returning nothing.
 */
package com.cydenix.jmbookstore.interfaces;

public interface FinishListener {
	public void onFinish();
}
