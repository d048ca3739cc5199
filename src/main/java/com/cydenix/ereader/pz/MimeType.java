/*
 * Maps a video file name to one of three shared MIME type constants. The constructor is private,
 * so these constants are the only instances and can be compared by identity.
 */
package com.cydenix.ereader.pz;

public final class MimeType {
	public static final MimeType VIDEO_WEBM = new MimeType("video/webm");
	public static final MimeType VIDEO_MP4 = new MimeType("video/mp4");
	public static final MimeType VIDEO_OGG = new MimeType("video/ogg");

	public final String Name;

	private MimeType(String name) {
		Name = name;
	}

	/**
	 * The video type of a file name by its extension, or null.
	 */
	public static MimeType videoTypeByFileName(String fileName) {
		// Lower-casing makes the extension test case-insensitive, so "Clip.MP4" and "clip.m4v"
		// both give VIDEO_MP4. Any other ending falls through to null.
		final String name = fileName.toLowerCase();
		if (name.endsWith(".webm")) {
			return VIDEO_WEBM;
		} else if (name.endsWith(".mp4") || name.endsWith(".m4v")) {
			return VIDEO_MP4;
		} else if (name.endsWith(".ogg") || name.endsWith(".ogv")) {
			return VIDEO_OGG;
		}
		return null;
	}

	@Override
	public String toString() {
		return Name;
	}
}
