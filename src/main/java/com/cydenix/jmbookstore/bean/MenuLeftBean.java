/*
 * A left-menu category persisted with SugarRecord. It is filled either through the setters or
 * through the five-argument constructor.
 */
package com.cydenix.jmbookstore.bean;

import com.orm.SugarRecord;

/**
 * A catalogue category of the left menu, stored per server type: from the server's
 * get_all_type.php ({category_id, category_name}) or built by a profile (menu type, name, id,
 * icon key, type).
 */
public class MenuLeftBean extends SugarRecord {
	private String menutype;
	private String categoryid;
	private String category_name;
	private String icon;
	private String type;

	/**
	 * Sugar ORM needs a no-argument constructor to build the records it loads.
	 */
	public MenuLeftBean() {
	}

	/**
	 * The argument order puts the name before the id, unlike the field order, so the two must not
	 * be swapped.
	 */
	public MenuLeftBean(String menutype, String category_name, String categoryid, String icon, String type) {
		this.menutype = menutype;
		this.category_name = category_name;
		this.categoryid = categoryid;
		this.icon = icon;
		this.type = type;
	}

	public String getMenutype() {
		return menutype;
	}

	public void setMenutype(String menutype) {
		this.menutype = menutype;
	}

	/**
	 * The accessors are named category_id, while the stored field is categoryid.
	 */
	public String getCategory_id() {
		return categoryid;
	}

	public void setCategory_id(String categoryid) {
		this.categoryid = categoryid;
	}

	public String getCategory_name() {
		return category_name;
	}

	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
