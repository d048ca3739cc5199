/*
 * Base type for text items; its seven static instances hold no state, so each serves only as a
 * shared marker value.
 */
package com.cydenix.ereader.pz;

public class ZLTextElement {
	static final ZLTextElement HSpace = new ZLTextElement();
	static final ZLTextElement AfterParagraph = new ZLTextElement();
	static final ZLTextElement Indent = new ZLTextElement();
	static final ZLTextElement StyleClose = new ZLTextElement();
	static final ZLTextElement HR = new ZLTextElement();
	static final ZLTextElement BORDER = new ZLTextElement();
	static final ZLTextElement BORDERISSTART = new ZLTextElement();
}
