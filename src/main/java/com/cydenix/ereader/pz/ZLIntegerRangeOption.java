package com.cydenix.ereader.pz;

/**
 * An integer kept within MinValue..MaxValue: a value outside is clamped, on reading and on
 * writing.
 */
public final class ZLIntegerRangeOption extends ZLIntegerOption {
	public final int MinValue;
	public final int MaxValue;

	public ZLIntegerRangeOption(String group, String name, int minValue, int maxValue, int defaultValue) {
		// The default is clamped before reaching the superclass: min 1, max 10 and default 20 give
		// 10.
		super(group, name, clamp(defaultValue, minValue, maxValue));
		MinValue = minValue;
		MaxValue = maxValue;
	}

	private static int clamp(int value, int min, int max) {
		// If min exceeds max, the result is always min, because the outer max wins.
		return Math.max(min, Math.min(max, value));
	}

	@Override
	public int getValue() {
		// A stored 50 with max 10 reads as 10 but stays stored as 50 until the next write.
		return clamp(super.getValue(), MinValue, MaxValue);
	}

	@Override
	public void setValue(int value) {
		super.setValue(clamp(value, MinValue, MaxValue));
	}
}
