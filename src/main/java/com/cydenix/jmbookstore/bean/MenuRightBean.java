/*
 * An immutable row description for the right menu, not persisted. Its three values are fixed at
 * construction and have no setters.
 */
package com.cydenix.jmbookstore.bean;

/**
 * One row of the right menu: its title, its icon key, and whether it needs a network connection.
 */
public class MenuRightBean {
	private String title;
	private String iconKey;
	private boolean needNetwork;

	public MenuRightBean(String title, String iconKey, boolean needNetwork) {
		this.title = title;
		this.iconKey = iconKey;
		this.needNetwork = needNetwork;
	}

	public String getTitle() {
		return title;
	}

	public String getIconKey() {
		return iconKey;
	}

	public boolean isNeedNetwork() {
		return needNetwork;
	}
}
