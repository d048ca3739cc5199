/*
 * A search tag persisted with SugarRecord that holds only a name; its id is SugarRecord's own.
 */
package com.cydenix.jmbookstore.bean;

import com.orm.SugarRecord;

/**
 * A search tag from get_tag_type.php ({id, name}); the server's id is the record's id.
 */
public class SearchTagBean extends SugarRecord {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
