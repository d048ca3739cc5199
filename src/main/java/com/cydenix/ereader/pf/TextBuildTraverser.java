/*
 * All calls share one buffer, so several traverse calls concatenate and getText returns everything
 * gathered so far. traverse walks the paragraphs from the start position's paragraph to the end's.
 * For each element it takes the character range, clipped at the start and end positions.
 */
package com.cydenix.ereader.pf;

import com.cydenix.ereader.pz.ZLTextParagraphCursor;
import com.cydenix.ereader.pz.ZLTextPosition;
import com.cydenix.ereader.pz.ZLTextView;
import com.cydenix.ereader.pz.ZLTextWord;

/**
 * Collects the text between two positions, the end excluded: words as written, a space for each
 * space and a line break between paragraphs.
 */
public class TextBuildTraverser {
	private final ZLTextView myView;
	private final StringBuilder myBuffer = new StringBuilder();

	public TextBuildTraverser(ZLTextView view) {
		myView = view;
	}

	public void traverse(ZLTextPosition from, ZLTextPosition to) {
		if (from == null || to == null) {
			return;
		}
		boolean firstParagraph = true;
		for (int p = from.getParagraphIndex(); p <= to.getParagraphIndex(); ++p) {
			final ZLTextParagraphCursor cursor = myView.getParagraphCursor(p);
			// A missing paragraph stops the walk, and the text gathered so far stays.
			if (cursor == null) {
				break;
			}
			final int startElement = p == from.getParagraphIndex() ? from.getElementIndex() : 0;
			final int endElement = p == to.getParagraphIndex() ? to.getElementIndex() : cursor.getParagraphLength();
			// The newline goes before the first non-empty text of each paragraph after the first,
			// so empty paragraphs add nothing and no trailing break appears.
			boolean separated = firstParagraph;
			// The length check is needed because endElement equals the paragraph length for every
			// paragraph but the last.
			for (int e = startElement; e <= endElement && e < cursor.getParagraphLength(); ++e) {
				final int startChar = p == from.getParagraphIndex() && e == from.getElementIndex() ? from.getCharIndex() : 0;
				final int endChar = p == to.getParagraphIndex() && e == to.getElementIndex() ? to.getCharIndex() : Integer.MAX_VALUE;
				final String text;
				if (cursor.getElement(e) instanceof ZLTextWord) {
					final ZLTextWord word = (ZLTextWord) cursor.getElement(e);
					// Example: the word "hello" with from at char 1 and to at char 4 of the same
					// element gives min(4, 5) = 4, so "ell". Other elements use MAX_VALUE and take
					// the whole word.
					final int end = Math.min(endChar, word.Length);
					text = end > startChar ? new String(word.Data, word.Offset + startChar, end - startChar) : "";
				} else {
					// A space exactly at the end position, with char index 0, is left out.
					text = endChar > 0 && cursor.isSpace(e) ? " " : "";
				}
				if (!text.isEmpty()) {
					if (!separated) {
						myBuffer.append('\n');
						separated = true;
					}
					myBuffer.append(text);
				}
			}
			firstParagraph = false;
		}
	}

	public String getText() {
		return myBuffer.toString();
	}
}
