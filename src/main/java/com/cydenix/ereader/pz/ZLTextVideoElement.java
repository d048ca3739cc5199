/*
 * Holds a video's sources, keyed by MIME type, as the very map it was given; ZLTextView lays the
 * video out and paints it as a placeholder box.
 */
package com.cydenix.ereader.pz;

import java.util.Map;

/**
 * A video: its sources by MIME type, each the book file's path, ':' and the entry in the book.
 */
public final class ZLTextVideoElement extends ZLTextElement {
	public final Map<String, String> Sources;

	ZLTextVideoElement(Map<String, String> sources) {
		Sources = sources;
	}
}
