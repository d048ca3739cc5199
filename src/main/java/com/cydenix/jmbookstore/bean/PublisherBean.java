/*
 * A publisher record persisted with SugarRecord. type records which kind of publisher it is, and
 * publisherid is kept apart from the record's own id.
 */
package com.cydenix.jmbookstore.bean;

import com.orm.SugarRecord;

/**
 * A publisher from get_banner.php (bookpublisher / magazinepublisher), stored with its type
 * (BOOK, MAGAZINE or COMIC).
 */
public class PublisherBean extends SugarRecord {
	private String publisherid;
	private String title;
	private String image;
	private String type;

	public String getPublisherid() {
		return publisherid;
	}

	public void setPublisherid(String publisherid) {
		this.publisherid = publisherid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
