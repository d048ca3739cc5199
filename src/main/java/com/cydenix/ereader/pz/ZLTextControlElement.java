/*
 * Keeps one shared element per span kind and direction, so start and end markers can be compared
 * by identity and cost no allocation per paragraph.
 */
package com.cydenix.ereader.pz;

/**
 * Opens or closes a styled span (FBTextKind) in a paragraph.
 */
public class ZLTextControlElement extends ZLTextElement {
	private static final ZLTextControlElement[] ourStartElements = new ZLTextControlElement[256];
	private static final ZLTextControlElement[] ourEndElements = new ZLTextControlElement[256];

	static synchronized ZLTextControlElement get(byte kind, boolean isStart) {
		final ZLTextControlElement[] elements = isStart ? ourStartElements : ourEndElements;
		// Masking with 0xFF maps negative kinds onto 128..255, so every byte value has a slot;
		// because the method is synchronized, concurrent callers get the same instance.
		ZLTextControlElement element = elements[kind & 0xFF];
		if (element == null) {
			element = new ZLTextControlElement(kind, isStart);
			elements[kind & 0xFF] = element;
		}
		return element;
	}

	public final byte Kind;
	public final boolean IsStart;

	protected ZLTextControlElement(byte kind, boolean isStart) {
		Kind = kind;
		IsStart = isStart;
	}
}
