/*
 * Extends the shared joyreader settings with static fields for the comic reader. Because every
 * field is static, its value carries over from one page, and from one reader screen, to the next
 * until something assigns it again. rate and rate_click start at 1, and the gaps and sizes start
 * at 0.
 */
package com.cydenix.joyreader.comic.other;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * The joyreader settings (screen size, orientation, language: com.cydenix.joyreader.other.Values)
 * plus the comic image state that Img keeps: decoded bitmaps, and the fit of a page to the screen.
 */
public class Values extends com.cydenix.joyreader.other.Values {
	// bitmaps decoded for pos 3, keyed by a running count
	public static HashMap<Integer, Bitmap> dateCache = new HashMap<Integer, Bitmap>();
	public static int bitmap_count = 0;
	// the last cropped quarter of a page
	public static Bitmap bm_main;
	// screen-fit scale of the last page and the gaps that centre it
	public static float rate = 1;
	public static float rate_click = 1;
	public static int space_gallery = 0;
	public static int gallery_height = 0;
	public static int space_width_gallery = 0;
	public static int gallery_width = 0;
	// shrink decoded pages to save memory
	public static boolean isDownSample = false;
}
