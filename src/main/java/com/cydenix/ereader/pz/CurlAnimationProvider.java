/*
 * Adds no drawing of its own; everything comes from OverlayAnimationProvider.
 */
package com.cydenix.ereader.pz;

/**
 * The curl turn, drawn as the page sliding over the next one.
 */
final class CurlAnimationProvider extends OverlayAnimationProvider {
	CurlAnimationProvider(BitmapManager bitmapManager) {
		super(bitmapManager);
	}
}
