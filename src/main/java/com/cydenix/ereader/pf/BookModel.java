/*
 * Built only through createModel, which passes a new model to EpubBookReader to fill in the text,
 * section starts, labels and footnote ids. After reading, getLabel maps an anchor to its paragraph
 * index, and isFootnote decides how a link to that anchor is followed.
 */
package com.cydenix.ereader.pf;

import com.cydenix.ereader.pz.ZLTextPlainModel;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;

/**
 * An opened book: its text model, where each content file (section) starts, its table of contents
 * and where its anchors ("file#id") are.
 */
public final class BookModel {
	public final Book Book;
	public final TOCTree TOCTree = new TOCTree();
	private ZLTextPlainModel myTextModel;
	/**
	 * Empty until setTextModel runs, so callers see no sections instead of null.
	 */
	private int[] mySectionStarts = new int[0];
	private final HashMap<String, Integer> myLabels = new HashMap<String, Integer>();
	private final HashSet<String> myFootnotes = new HashSet<String>();

	private BookModel(Book book) {
		Book = book;
	}

	/**
	 * Reads the book's EPUB file.
	 */
	public static BookModel createModel(Book book) throws IOException {
		final BookModel model = new BookModel(book);
		new EpubBookReader(model).read();
		return model;
	}

	public ZLTextPlainModel getTextModel() {
		return myTextModel;
	}

	void setTextModel(ZLTextPlainModel model, int[] sectionStarts) {
		myTextModel = model;
		mySectionStarts = sectionStarts;
	}

	public int[] getSectionStarts() {
		return mySectionStarts;
	}

	void addLabel(String id, int paragraphIndex) {
		// The first paragraph recorded for an id is kept; later entries for the same id are
		// ignored.
		if (!myLabels.containsKey(id)) {
			myLabels.put(id, paragraphIndex);
		}
	}

	/**
	 * The paragraph an anchor ("file#id", or a file) starts in, or -1.
	 */
	public int getLabel(String id) {
		final Integer index = myLabels.get(id);
		// Returns -1 for an unknown id. ProcessHyperlinkAction treats any negative result as a
		// link with no target.
		return index != null ? index : -1;
	}

	void addFootnote(String id) {
		myFootnotes.add(id);
	}

	/**
	 * Whether a link to this anchor shows a footnote rather than jumping to it.
	 */
	public boolean isFootnote(String id) {
		return myFootnotes.contains(id);
	}
}
