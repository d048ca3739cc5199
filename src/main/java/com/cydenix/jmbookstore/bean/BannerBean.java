/*
 * A banner record persisted through SugarRecord, so each field is stored with the record. It is
 * offered to photo views through PhotoInterface, where getImage supplies the picture.
 */
package com.cydenix.jmbookstore.bean;

import com.cydenix.jmbookstore.interfaces.PhotoInterface;
import com.orm.SugarRecord;

/**
 * A banner from get_banner.php (banner_info): its image, the link it opens (a book id or a URL) and
 * the link's type.
 */
public class BannerBean extends SugarRecord implements PhotoInterface {
	/**
	 * bannerid is kept apart from SugarRecord's own record id.
	 */
	private String bannerid;
	private String image;
	private String link;
	private String url_type;

	public String getBannerid() {
		return bannerid;
	}

	public void setBannerid(String bannerid) {
		this.bannerid = bannerid;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * A banner has no caption of its own.
	 */
	public String getCaption() {
		return "";
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getUrl_type() {
		return url_type;
	}

	public void setUrl_type(String url_type) {
		this.url_type = url_type;
	}
}
