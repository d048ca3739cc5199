/*
 * A PointF used as a plane vector, with a helper for the signed turn from one vector to another.
 */
package com.symetor.maestro.drag;

import android.graphics.PointF;

/**
 * A vector in the plane, as used by the two-finger gestures.
 */
public class Vector2D extends PointF {

	public Vector2D() {
		super();
	}

	public Vector2D(float x, float y) {
		super(x, y);
	}

	/** The angle in degrees that turns a into b (-180 to 180). */
	public static float getAngle(Vector2D a, Vector2D b) {
		// The difference of two atan2 angles lies strictly between -360 and 360, and one fold by
		// 360 brings it into range. Example: a at 170° and b at -170° give -340, which folds to
		// 20.
		double angle = Math.toDegrees(Math.atan2(b.y, b.x) - Math.atan2(a.y, a.x));
		if (angle > 180)
			angle -= 360;
		else if (angle < -180)
			angle += 360;
		return (float) angle;
	}
}
