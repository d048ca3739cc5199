/*
 * Holds only PositionAndScale, a fixed snapshot of an object's x and y offset, scale and rotation
 * angle. The outer class cannot be instantiated.
 */
package com.cydenix.ereader.libs;

/**
 * Two-finger gestures on an object; PositionAndScale is where the gesture puts it.
 */
public final class MultiTouchController {
	private MultiTouchController() {
	}

	/**
	 * The constructor sets all four values once and nothing changes them afterwards.
	 */
	public static final class PositionAndScale {
		private final float myXOff;
		private final float myYOff;
		private final float myScale;
		private final float myAngle;

		public PositionAndScale(float xOff, float yOff, float scale, float angle) {
			myXOff = xOff;
			myYOff = yOff;
			myScale = scale;
			myAngle = angle;
		}

		public float getXOff() {
			return myXOff;
		}

		public float getYOff() {
			return myYOff;
		}

		public float getScale() {
			return myScale;
		}

		public float getAngle() {
			return myAngle;
		}
	}
}
