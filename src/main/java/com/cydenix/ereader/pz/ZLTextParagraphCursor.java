/*
 * Turns one paragraph of the model into the element list that layout and positions count. The
 * constructor walks the paragraph's entries once. Text is split into words and spaces, and
 * controls become shared markers. A link control opens a link, and the words that follow record
 * their element indexes in it until the matching end control arrives. Image, video and slider
 * entries each become one element.
 */
package com.cydenix.ereader.pz;

import com.cydenix.ereader.cbr.SavableUriSource;
import com.cydenix.ereader.cbr.ZLImage;

import java.util.ArrayList;

/**
 * One paragraph split into elements: words (a CJK character is a word of its own), spaces,
 * style controls, links, images, videos and image sliders. Positions in the text count these
 * elements, and characters within a word.
 */
public final class ZLTextParagraphCursor {
	public final int Index;
	private final ArrayList<ZLTextElement> myElements = new ArrayList<ZLTextElement>();

	ZLTextParagraphCursor(ZLTextPlainModel model, int index) {
		Index = index;
		ZLTextHyperlink hyperlink = null;
		byte hyperlinkKind = 0;
		// Total length of the text entries already passed, so word offsets count from the start of
		// the paragraph's whole text as getParagraphText builds it.
		int textOffset = 0;
		for (ZLTextPlainModel.EntryIterator it = model.iterator(index); it.next(); ) {
			switch (it.getType()) {
				case ZLTextPlainModel.TEXT: {
					final char[] data = it.getData();
					final int end = it.getOffset() + it.getLength();
					// Start of the word being collected, or -1 between words; a word never spans
					// two text entries.
					int wordStart = -1;
					for (int i = it.getOffset(); i <= end; ++i) {
						// One pass past the end reads a virtual space that flushes the last word,
						// then the loop stops. Example: 'ab 中c' gives word 'ab', a space, word
						// '中', then word 'c'.
						final char c = i < end ? data[i] : ' ';
						final boolean space = c == ' ';
						final boolean single = !space && isSingleCharWord(c);
						// A space or a single-character word ends the word in progress before it
						// is added itself.
						if (wordStart >= 0 && (space || single)) {
							addWord(data, wordStart, i - wordStart, textOffset + wordStart - it.getOffset(), hyperlink);
							wordStart = -1;
						}
						if (i == end) {
							break;
						}
						if (space) {
							myElements.add(ZLTextElement.HSpace);
						} else if (single) {
							addWord(data, i, 1, textOffset + i - it.getOffset(), hyperlink);
						} else if (wordStart < 0) {
							wordStart = i;
						}
					}
					textOffset += it.getLength();
					break;
				}
				case ZLTextPlainModel.CONTROL:
					// Only an end control of the same kind as the open link closes it; other spans
					// inside the link leave it open.
					if (hyperlink != null && !it.getControlIsStart() && it.getControlKind() == hyperlinkKind) {
						hyperlink = null;
					}
					myElements.add(ZLTextControlElement.get(it.getControlKind(), it.getControlIsStart()));
					break;
				case ZLTextPlainModel.HYPERLINK_CONTROL: {
					final ZLTextHyperlinkControlElement control = new ZLTextHyperlinkControlElement(it.getControlKind(), it.getHyperlinkType(), it.getHyperlinkId());
					// Words added from here on are recorded in this link; spaces, controls and
					// images are not.
					hyperlink = control.Hyperlink;
					hyperlinkKind = control.Kind;
					myElements.add(control);
					break;
				}
				case ZLTextPlainModel.IMAGE: {
					final String id = it.getImageId();
					final SavableUriSource source = model.getImageMap().get(id);
					// Image data is loaded only when the source is a ZLImage; otherwise it is
					// null.
					final ZLImageData data = source instanceof ZLImage ? ZLImageManager.Instance().getImageData((ZLImage) source) : null;
					// File images get a file URL built from their path; other sources fall back to
					// the id.
					final String url = source instanceof ZLFileImage ? "file://" + ((ZLFileImage) source).File.getPath() : id;
					myElements.add(new ZLTextImageElement(id, data, url, false, 0, 0, false, true, false, 100, false, false, 0, 0, true, 0));
					break;
				}
				case ZLTextPlainModel.VIDEO:
					myElements.add(new ZLTextVideoElement(it.getMap()));
					break;
				case ZLTextPlainModel.IMAGE_SLIDER:
					myElements.add(new ZLTextImageSliderElement(it.getMap()));
					break;
			}
		}
	}

	private void addWord(char[] data, int offset, int length, int paragraphOffset, ZLTextHyperlink hyperlink) {
		if (hyperlink != null) {
			// The word's index is the list size before it is added, which is where it lands.
			hyperlink.addElementIndex(myElements.size());
		}
		myElements.add(new ZLTextWord(data, offset, length, paragraphOffset));
	}

	/**
	 * Checks one char against a fixed set of CJK, kana, Hangul and full-width blocks; each
	 * matching character becomes a word of its own.
	 */
	private static boolean isSingleCharWord(char c) {
		final Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
		return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
				|| block == Character.UnicodeBlock.HIRAGANA
				|| block == Character.UnicodeBlock.KATAKANA
				|| block == Character.UnicodeBlock.HANGUL_SYLLABLES
				|| block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
	}

	public int getParagraphLength() {
		return myElements.size();
	}

	public boolean isSpace(int index) {
		return getElement(index) == ZLTextElement.HSpace;
	}

	public ZLTextElement getElement(int index) {
		// Out-of-range indexes, including -1, give null instead of throwing.
		return index >= 0 && index < myElements.size() ? myElements.get(index) : null;
	}
}
