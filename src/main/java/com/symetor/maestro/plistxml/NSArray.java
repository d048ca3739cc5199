package com.symetor.maestro.plistxml;

/**
 * A plist array that can grow (add) and shrink (remove).
 */
public class NSArray extends NSObject {

	public NSArray() {
		this(new com.dd.plist.NSArray(0));
	}

	NSArray(com.dd.plist.NSArray array) {
		super(array);
	}

	private com.dd.plist.NSArray array() {
		return (com.dd.plist.NSArray) plist;
	}

	public int count() {
		return array().count();
	}

	public NSObject[] getArray() {
		com.dd.plist.NSObject[] items = array().getArray();
		NSObject[] result = new NSObject[items.length];
		for (int i = 0; i < items.length; i++)
			result[i] = NSObject.of(items[i]);
		return result;
	}

	public boolean containsObject(Object value) {
		return array().containsObject(value);
	}

	public int indexOfObject(Object value) {
		return array().indexOfObject(value);
	}

	public void remove(int index) {
		array().remove(index);
	}

	/**
	 * Appends the values at the end, in order, to this same array, so a dictionary that holds it
	 * sees them too (dd-plist's arrays have no add, so the grown items replace its own).
	 */
	public void add(NSObject[] values) {
		com.dd.plist.NSObject[] items = array().getArray();
		com.dd.plist.NSObject[] grown = java.util.Arrays.copyOf(items, items.length + values.length);
		for (int i = 0; i < values.length; i++)
			grown[items.length + i] = values[i].plist;
		try {
			java.lang.reflect.Field field = com.dd.plist.NSArray.class.getDeclaredField("array");
			field.setAccessible(true);
			field.set(plist, grown);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
