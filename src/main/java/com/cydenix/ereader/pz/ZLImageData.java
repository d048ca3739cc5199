/*
 * The size of a decoded image, in pixels.
 */
package com.cydenix.ereader.pz;

/**
 * The decoded form of an image, made by ZLImageManager.
 */
public abstract class ZLImageData {
	public abstract int getWidth();

	public abstract int getHeight();
}
