/*
 * Table-of-contents node in a ZLTree hierarchy, holding a title, an href, a chapter type and an
 * optional Reference to a model and paragraph index. The setters are package-private, so only code
 * in this package fills entries. The href defaults to empty and the chapter type to "0", while
 * text and reference stay null until set.
 */
package com.cydenix.ereader.pf;

import com.cydenix.ereader.pz.ZLTextPlainModel;
import com.cydenix.ereader.pz.ZLTree;

/**
 * An entry of the table of contents: its title, the content file it names (href, relative to the
 * package document), where it starts in the text, and its chapter type ("2" is a paid chapter).
 */
public class TOCTree extends ZLTree<TOCTree> {
	public static final class Reference {
		public final ZLTextPlainModel Model;
		public final int ParagraphIndex;

		public Reference(ZLTextPlainModel model, int paragraphIndex) {
			Model = model;
			ParagraphIndex = paragraphIndex;
		}
	}

	private String myText;
	private String myHref = "";
	private String myChapterType = "0";
	private Reference myReference;

	public TOCTree() {
		super();
	}

	public TOCTree(TOCTree parent) {
		super(parent);
	}

	public String getText() {
		return myText;
	}

	void setText(String text) {
		myText = text;
	}

	public String getHref() {
		return myHref;
	}

	void setHref(String href) {
		myHref = href;
	}

	public String getChapterType() {
		return myChapterType;
	}

	void setChapterType(String chapterType) {
		myChapterType = chapterType;
	}

	public Reference getReference() {
		return myReference;
	}

	/**
	 * Replaces any earlier reference with a new immutable one.
	 */
	void setReference(ZLTextPlainModel model, int paragraphIndex) {
		myReference = new Reference(model, paragraphIndex);
	}
}
