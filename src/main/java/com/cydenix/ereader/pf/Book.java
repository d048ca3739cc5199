/*
 * A value object built from a BookInfo row. Its title, authors and cover can be set only from
 * inside the pf package.
 */
package com.cydenix.ereader.pf;

import com.cydenix.ereader.cbr.ZLImage;
import com.cydenix.ereader.pz.ZLFile;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A book of the reader's database: its id, file, title, encoding and language, and once opened
 * its authors and cover.
 */
public class Book implements Serializable {
	public final ZLFile File;
	private final long myId;
	private String myTitle;
	private final String myEncoding;
	private final String myLanguage;
	/**
	 * The authors are serialized with the book. Callers get them only through an unmodifiable
	 * view.
	 */
	private final ArrayList<Author> myAuthors = new ArrayList<Author>();
	/**
	 * transient, so a Book read back from an Intent or any other serialized form has a null cover.
	 */
	private transient ZLImage myCover;

	public Book(long id, ZLFile file, String title, String encoding, String language) {
		myId = id;
		File = file;
		myTitle = title;
		myEncoding = encoding;
		myLanguage = language;
	}

	public long getId() {
		return myId;
	}

	public String getTitle() {
		return myTitle;
	}

	void setTitle(String title) {
		myTitle = title;
	}

	public ZLFile getFile() {
		return File;
	}

	public String getEncoding() {
		return myEncoding;
	}

	public String getLanguage() {
		return myLanguage;
	}

	public List<Author> authors() {
		return Collections.unmodifiableList(myAuthors);
	}

	void addAuthor(Author author) {
		myAuthors.add(author);
	}

	ZLImage getCover() {
		return myCover;
	}

	void setCover(ZLImage cover) {
		myCover = cover;
	}
}
