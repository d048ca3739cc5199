/*
 * Stores a whole book's text as parallel entry arrays grouped into paragraphs, with all characters
 * kept in a CharStorage. Writer builds these arrays entry by entry and hands them to the
 * constructor through build. EntryIterator reads one paragraph's entries back, and
 * getParagraphText and ZLTextParagraphCursor work on top of it. search records its hits in a marks
 * list that getMarks exposes, and the two share one lock.
 */
package com.cydenix.ereader.pz;

import com.cydenix.ereader.cbr.SavableUriSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The text of a book as paragraphs of entries: text, style controls, links, images, videos and
 * image sliders. paragraphs[i] is the first entry of paragraph i, and one more value past the
 * last paragraph ends it. Entry j has a kind and its characters at entryIndices[j] (block),
 * entryOffsets[j], entryLengths[j] in the storage.
 */
public class ZLTextPlainModel {
	/**
	 * Entry kinds stored in the kind array; the iterator's getters decode an entry's characters
	 * according to its kind.
	 */
	static final byte TEXT = 1;
	static final byte CONTROL = 2;
	static final byte HYPERLINK_CONTROL = 3;
	static final byte IMAGE = 4;
	static final byte VIDEO = 5;
	static final byte IMAGE_SLIDER = 6;

	private final String myId;
	private final String myLanguage;
	protected int[] myStartEntryIndices;
	/**
	 * The entry arrays may be longer than the number of entries; only indexes below the last
	 * paragraph's closing value are read.
	 */
	protected int[] myEntryLengths;
	protected int[] myEntryIndices;
	protected int[] myEntryOffsets;
	protected byte[] myEntryKinds;
	protected int myParagraphsNumber;
	protected final CharStorage myStorage;
	protected final Map<String, SavableUriSource> myImageMap;
	protected final FontManager myFontManager;
	private ArrayList<ZLTextMark> myMarks = new ArrayList<ZLTextMark>();

	public ZLTextPlainModel(String id, String language, int[] paragraphs, int[] entryLengths, int[] entryIndices, int[] entryOffsets,
			byte[] entryKinds, CharStorage storage, Map<String, SavableUriSource> imageMap, FontManager fm) {
		myId = id;
		myLanguage = language;
		myStartEntryIndices = paragraphs;
		myEntryLengths = entryLengths;
		myEntryIndices = entryIndices;
		myEntryOffsets = entryOffsets;
		myEntryKinds = entryKinds;
		// The last value only closes the final paragraph, so n+1 values mean n paragraphs, and an
		// empty array gives 0.
		myParagraphsNumber = Math.max(0, paragraphs.length - 1);
		myStorage = storage;
		myImageMap = imageMap;
		myFontManager = fm;
	}

	public final String getId() {
		return myId;
	}

	public final String getLanguage() {
		return myLanguage;
	}

	public final int getParagraphsNumber() {
		return myParagraphsNumber;
	}

	public final Map<String, SavableUriSource> getImageMap() {
		return myImageMap;
	}

	public final EntryIterator iterator(int paragraphIndex) {
		return new EntryIterator(paragraphIndex);
	}

	/**
	 * The paragraph's text: its text entries one after the other.
	 */
	public final String getParagraphText(int paragraphIndex) {
		final StringBuilder builder = new StringBuilder();
		for (EntryIterator it = iterator(paragraphIndex); it.next(); ) {
			if (it.getType() == TEXT) {
				builder.append(it.getData(), it.getOffset(), it.getLength());
			}
		}
		return builder.toString();
	}

	/**
	 * Marks every occurrence of the text in paragraphs start..end (end excluded) and returns how
	 * many there are; an empty text marks nothing.
	 */
	public final synchronized int search(String text, int startIndex, int endIndex, boolean ignoreCase) {
		// Old marks are dropped on every call, even when the text is empty.
		myMarks = new ArrayList<ZLTextMark>();
		if (text == null || text.isEmpty()) {
			return 0;
		}
		final String pattern = ignoreCase ? text.toLowerCase() : text;
		// The range is clipped to existing paragraphs; an empty or reversed range finds nothing.
		for (int i = Math.max(0, startIndex); i < Math.min(endIndex, myParagraphsNumber); ++i) {
			String paragraph = getParagraphText(i);
			if (ignoreCase) {
				paragraph = paragraph.toLowerCase();
			}
			// The next search starts after the whole match, so hits never overlap: 'aa' in 'aaaa'
			// marks offsets 0 and 2. Offsets count characters of the paragraph text, the same
			// scale as word offsets in ZLTextParagraphCursor.
			for (int offset = paragraph.indexOf(pattern); offset >= 0; offset = paragraph.indexOf(pattern, offset + pattern.length())) {
				myMarks.add(new ZLTextMark(i, offset, pattern.length()));
			}
		}
		return myMarks.size();
	}

	/**
	 * Returns the list itself; because search replaces it rather than clearing it, a list returned
	 * earlier keeps its old marks.
	 */
	public final synchronized List<ZLTextMark> getMarks() {
		return myMarks;
	}

	/**
	 * Walks the entries of one paragraph.
	 */
	public final class EntryIterator {
		private int myEntry;
		private final int myEnd;
		private byte myType;
		private char[] myData;
		private int myOffset;
		private int myLength;

		EntryIterator(int paragraphIndex) {
			// Starts one before the paragraph's first entry, so next() must be called before any
			// getter. paragraphIndex must be below getParagraphsNumber, because the next
			// paragraph's start is read as the end.
			myEntry = myStartEntryIndices[paragraphIndex] - 1;
			myEnd = myStartEntryIndices[paragraphIndex + 1];
		}

		public boolean next() {
			if (++myEntry >= myEnd) {
				return false;
			}
			myType = myEntryKinds[myEntry];
			// The characters stay in the storage block; getData returns the whole block, so
			// readers must use getOffset and getLength.
			myData = myStorage.block(myEntryIndices[myEntry]);
			myOffset = myEntryOffsets[myEntry];
			myLength = myEntryLengths[myEntry];
			return true;
		}

		public byte getType() {
			return myType;
		}

		public char[] getData() {
			return myData;
		}

		public int getOffset() {
			return myOffset;
		}

		public int getLength() {
			return myLength;
		}

		public byte getControlKind() {
			// Control layouts match Writer: the first char is the kind, the second is the start
			// flag for CONTROL or the link type for HYPERLINK_CONTROL, and the link id follows.
			return (byte) myData[myOffset];
		}

		public boolean getControlIsStart() {
			// A link control always opens a span; its second char is the type, not a flag.
			return myType == HYPERLINK_CONTROL || myData[myOffset + 1] != 0;
		}

		public byte getHyperlinkType() {
			return (byte) myData[myOffset + 1];
		}

		public String getHyperlinkId() {
			return new String(myData, myOffset + 2, myLength - 2);
		}

		public String getImageId() {
			return new String(myData, myOffset, myLength);
		}

		/**
		 * The keys and values of a video or image slider entry.
		 */
		public Map<String, String> getMap() {
			final LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			// The -1 limit keeps the empty string after the final separator, and the loop takes
			// whole pairs only: 'src\0a.mp4\0' splits into 'src', 'a.mp4' and '', which yields one
			// pair.
			final String[] parts = new String(myData, myOffset, myLength).split("\0", -1);
			for (int i = 0; i + 1 < parts.length; i += 2) {
				map.put(parts[i], parts[i + 1]);
			}
			return map;
		}
	}

	/**
	 * Builds a model paragraph by paragraph.
	 */
	public static final class Writer {
		private final CachedCharStorage myStorage = new CachedCharStorage(65536);
		private int[] myStartEntryIndices = new int[256];
		private int myParagraphs;
		private int[] myLengths = new int[1024];
		private int[] myIndices = new int[1024];
		private int[] myOffsets = new int[1024];
		private byte[] myKinds = new byte[1024];
		private int myEntries;
		/**
		 * True at a paragraph start and after an image or map entry, so white space that follows
		 * is dropped; controls leave it unchanged.
		 */
		private boolean myLastWasSpace = true;

		public int getParagraphsNumber() {
			return myParagraphs;
		}

		public void beginParagraph() {
			// Doubles the array before it fills; build copies exactly myParagraphs + 1 values
			// anyway.
			if (myParagraphs + 1 >= myStartEntryIndices.length) {
				myStartEntryIndices = Arrays.copyOf(myStartEntryIndices, myStartEntryIndices.length * 2);
			}
			// Entries added before the first beginParagraph lie before paragraph 0's start and
			// belong to no paragraph.
			myStartEntryIndices[myParagraphs++] = myEntries;
			myLastWasSpace = true;
		}

		private void addEntry(byte kind, char[] data, int offset, int length) {
			// The four entry arrays grow together so they stay parallel, with myKinds.length as
			// their shared capacity.
			if (myEntries == myKinds.length) {
				final int size = myEntries * 2;
				myLengths = Arrays.copyOf(myLengths, size);
				myIndices = Arrays.copyOf(myIndices, size);
				myOffsets = Arrays.copyOf(myOffsets, size);
				myKinds = Arrays.copyOf(myKinds, size);
			}
			// The storage reports where the characters landed: block index first, offset within
			// the block second.
			final int[] place = myStorage.append(data, offset, length);
			myKinds[myEntries] = kind;
			myIndices[myEntries] = place[0];
			myOffsets[myEntries] = place[1];
			myLengths[myEntries] = length;
			++myEntries;
		}

		/**
		 * Adds text with each run of white space made one space, and none at the paragraph start.
		 */
		public void addText(String text) {
			// Example at a paragraph start: '  a \t b ' becomes 'a b '. Leading space is dropped
			// and runs shrink to one space. The trailing space is kept, so the next call drops its
			// own leading space.
			final StringBuilder builder = new StringBuilder(text.length());
			for (int i = 0; i < text.length(); ++i) {
				final char c = text.charAt(i);
				// The no-break space, which Character.isWhitespace does not match, and U+3000
				// count as white space too.
				if (Character.isWhitespace(c) || c == '\u00A0' || c == '\u3000') {
					if (!myLastWasSpace) {
						builder.append(' ');
						myLastWasSpace = true;
					}
				} else {
					builder.append(c);
					myLastWasSpace = false;
				}
			}
			// Text that was only white space adds no entry.
			if (builder.length() > 0) {
				final char[] chars = builder.toString().toCharArray();
				addEntry(TEXT, chars, 0, chars.length);
			}
		}

		public void addControl(byte kind, boolean isStart) {
			// The kind is masked to 0..255 so it fits one char; isStart is stored as 1 or 0.
			addEntry(CONTROL, new char[] { (char) (kind & 0xFF), (char) (isStart ? 1 : 0) }, 0, 2);
		}

		public void addHyperlinkControl(byte kind, byte type, String id) {
			// Two header chars, the kind and the type, come before the id.
			final char[] data = new char[id.length() + 2];
			data[0] = (char) (kind & 0xFF);
			data[1] = (char) (type & 0xFF);
			id.getChars(0, id.length(), data, 2);
			addEntry(HYPERLINK_CONTROL, data, 0, data.length);
		}

		public void addImage(String id) {
			addEntry(IMAGE, id.toCharArray(), 0, id.length());
			myLastWasSpace = true;
		}

		public void addVideo(Map<String, String> sources) {
			addMap(VIDEO, sources);
		}

		public void addImageSlider(Map<String, String> sources) {
			addMap(IMAGE_SLIDER, sources);
		}

		private void addMap(byte kind, Map<String, String> map) {
			final StringBuilder builder = new StringBuilder();
			for (Map.Entry<String, String> e : map.entrySet()) {
				// Each key and each value is followed by a '\0', in the map's iteration order;
				// getMap splits them back into pairs.
				builder.append(e.getKey()).append('\0').append(e.getValue()).append('\0');
			}
			final char[] data = builder.toString().toCharArray();
			addEntry(kind, data, 0, data.length);
			myLastWasSpace = true;
		}

		public ZLTextPlainModel build(String id, String language, Map<String, SavableUriSource> imageMap) {
			// copyOf keeps exactly the used starts plus one slot, which receives the entry count
			// as the closing value.
			final int[] paragraphs = Arrays.copyOf(myStartEntryIndices, myParagraphs + 1);
			paragraphs[myParagraphs] = myEntries;
			// The entry arrays are passed on without trimming. A null image map becomes an empty
			// one, and each model gets a new FontManager.
			return new ZLTextPlainModel(id, language, paragraphs, myLengths, myIndices, myOffsets, myKinds, myStorage,
					imageMap != null ? imageMap : Collections.<String, SavableUriSource>emptyMap(), new FontManager());
		}
	}
}
