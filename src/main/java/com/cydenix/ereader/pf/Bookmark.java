/*
 * A Bookmark is its own start position, since it extends ZLTextFixedPosition; it also holds a
 * separate end position and the stored text, note and other details. An id of -1 marks one not yet
 * in the database; SQLiteBooksDatabase.saveBookmark inserts it and sets the real id. The three
 * constructors cover a stored row with all its dates, a new mark on an open book, and a new mark
 * with a given book id and creation time.
 */
package com.cydenix.ereader.pf;

import com.cydenix.ereader.pz.ZLTextFixedPosition;
import com.cydenix.ereader.pz.ZLTextPosition;

import java.util.Date;

/**
 * A marked range of a book: a bookmark (style 0) or a highlight or note (another style), with the
 * text it covers, the note, an image, the chapter, the page, the content file (href) and the
 * location "paragraph/chapter's paragraph/paragraphs".
 */
public final class Bookmark extends ZLTextFixedPosition {
	public enum DateType {
		Creation,
		Modification,
		Access,
		/**
		 * Latest is not stored; getDate works it out from the other three dates.
		 */
		Latest
	}

	private long myId;
	private final long myBookId;
	private final String myBookTitle;
	private final String myModelId;
	private final ZLTextFixedPosition myEnd;
	private final String myText;
	private String myAnnotationText;
	private final String myImageUrl;
	private final String myChapterName;
	private final String myPagePercentage;
	private final boolean myIsVisible;
	private final int myStyleId;
	private final String myFile;
	private final String myLocation;
	private Date myCreationDate;
	private Date myModificationDate;
	private Date myAccessDate;

	public Bookmark(long id, long bookId, String bookTitle, String modelId, ZLTextPosition start, ZLTextPosition end, String text,
			String annotationText, String imageUrl, String chapterName, String pagePercentage, boolean isVisible, int styleId,
			String file, String location, Date creationDate, Date modificationDate, Date accessDate) {
		super(start);
		myId = id;
		myBookId = bookId;
		myBookTitle = bookTitle;
		myModelId = modelId;
		// The end is stored as a new ZLTextFixedPosition built from the argument, not as the
		// argument object itself.
		myEnd = new ZLTextFixedPosition(end);
		myText = text;
		myAnnotationText = annotationText;
		myImageUrl = imageUrl;
		myChapterName = chapterName;
		myPagePercentage = pagePercentage;
		myIsVisible = isVisible;
		myStyleId = styleId;
		myFile = file;
		myLocation = location;
		myCreationDate = creationDate;
		myModificationDate = modificationDate;
		myAccessDate = accessDate;
	}

	public Bookmark(Book book, String modelId, ZLTextPosition start, ZLTextPosition end, String text, String annotationText,
			String imageUrl, String chapterName, String pagePercentage, boolean isVisible, int styleId, String file, String location,
			String bookTitle) {
		// A null or empty title falls back to the book's title. The creation date is now, and
		// there is no modification or access date yet.
		this(-1, book.getId(), bookTitle == null || bookTitle.isEmpty() ? book.getTitle() : bookTitle, modelId, start, end, text,
				annotationText, imageUrl, chapterName, pagePercentage, isVisible, styleId, file, location, new Date(), null, null);
	}

	public Bookmark(long bookId, String modelId, ZLTextPosition start, ZLTextPosition end, String text, String annotationText,
			String imageUrl, String chapterName, String pagePercentage, boolean isVisible, int styleId, String file, String location,
			String bookTitle, Date creationDate) {
		// The title is kept as given, null included; getBookTitle then returns an empty string.
		this(-1, bookId, bookTitle, modelId, start, end, text, annotationText, imageUrl, chapterName, pagePercentage, isVisible,
				styleId, file, location, creationDate, null, null);
	}

	public long getId() {
		return myId;
	}

	public void setId(long id) {
		myId = id;
	}

	public long getBookId() {
		return myBookId;
	}

	public String getBookTitle() {
		// Fields of stored text read back as empty strings when null, so callers need no null
		// checks. Text, page percentage, file and location are returned exactly as stored.
		return myBookTitle != null ? myBookTitle : "";
	}

	public String getModelId() {
		return myModelId;
	}

	public ZLTextPosition getEnd() {
		return myEnd;
	}

	public String getText() {
		return myText;
	}

	public String getAnnotationText() {
		return myAnnotationText != null ? myAnnotationText : "";
	}

	public void setAnnotaionText(String text) {
		myAnnotationText = text;
		// Changing the note counts as a modification and stamps the current time.
		myModificationDate = new Date();
	}

	public String getImageUrl() {
		return myImageUrl != null ? myImageUrl : "";
	}

	public String getChapterName() {
		return myChapterName != null ? myChapterName : "";
	}

	public String getPagePercentage() {
		return myPagePercentage;
	}

	public boolean isVisible() {
		return myIsVisible;
	}

	public int getStyleId() {
		return myStyleId;
	}

	public String getFile() {
		return myFile;
	}

	public String getLocation() {
		return myLocation;
	}

	public Date getDate(DateType type) {
		switch (type) {
			case Creation:
				return myCreationDate;
			case Modification:
				return myModificationDate;
			case Access:
				return myAccessDate;
			default:
				// Returns the newest non-null date of the three, or null if all three are null.
				// Created at t, modified at t plus 5 minutes and never accessed gives t plus 5
				// minutes.
				Date latest = myCreationDate;
				if (myModificationDate != null && (latest == null || myModificationDate.after(latest))) {
					latest = myModificationDate;
				}
				if (myAccessDate != null && (latest == null || myAccessDate.after(latest))) {
					latest = myAccessDate;
				}
				return latest;
		}
	}

	public void markAsAccessed() {
		// Changes only the access date held in memory; it is stored on the next saveBookmark.
		myAccessDate = new Date();
	}
}
