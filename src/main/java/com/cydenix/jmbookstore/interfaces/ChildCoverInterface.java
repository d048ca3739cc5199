/*
 * Receives seek bar events: progress changes plus touch-down and touch-up.
 */
package com.cydenix.jmbookstore.interfaces;

public interface ChildCoverInterface {
	public void seekBarChange(int progress);
	public void seekBarTouchDown();
	public void seekBarTouchUp();
}
