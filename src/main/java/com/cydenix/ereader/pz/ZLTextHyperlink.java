/*
 * Describes one link and, as a paragraph is split, collects the element indexes of the words
 * inside it.
 */
package com.cydenix.ereader.pz;

import com.cydenix.ereader.pf.FBHyperlinkType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A link: its type (FBHyperlinkType) and target, and the indexes of the elements it spans in its
 * paragraph.
 */
public class ZLTextHyperlink {
	/**
	 * Shared placeholder for text outside any link, with a null Id.
	 */
	public static final ZLTextHyperlink NO_LINK = new ZLTextHyperlink(FBHyperlinkType.NONE, null);

	public final byte Type;
	public final String Id;
	private List<Integer> myElementIndexes;

	ZLTextHyperlink(byte type, String id) {
		Type = type;
		Id = id;
	}

	void addElementIndex(int elementIndex) {
		// The list is created only when the first word is added, so links without words hold no
		// list.
		if (myElementIndexes == null) {
			myElementIndexes = new ArrayList<Integer>();
		}
		myElementIndexes.add(elementIndex);
	}

	public List<Integer> elementIndexes() {
		// Returns a read-only view of the live list, or an empty list when nothing was added.
		return myElementIndexes != null ? Collections.unmodifiableList(myElementIndexes) : Collections.<Integer>emptyList();
	}
}
