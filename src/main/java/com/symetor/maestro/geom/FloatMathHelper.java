/*
 * Multiplies or divides an int by a float factor, rounding non-negative results to the nearest int
 * by adding 0.5 before truncating.
 */
package com.symetor.maestro.geom;

public class FloatMathHelper {
    public static int scale(int n, float f) {
        return (int)((float)n * f + 0.5);
    }

    public static int unscale(int n, float f) {
        return (int)((double)((float)n / f) + 0.5);
    }
}
