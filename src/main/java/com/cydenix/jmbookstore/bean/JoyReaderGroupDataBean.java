/*
 * Link row between one left-menu group and one book. dataid concatenates the group id and book id,
 * so group 3 with book "AB" gives "3AB", and its unique column allows one row per pair.
 */
package com.cydenix.jmbookstore.bean;

import com.orm.SugarRecord;
import com.orm.dsl.Unique;
import com.cydenix.jmbookstore.interfaces.BookInterface;
import com.cydenix.jmbookstore.interfaces.JoyReaderLeftMenuInterface;

public class JoyReaderGroupDataBean extends SugarRecord {
	private long groupid;
	private String fileid;
	@Unique
	private String dataid;
	
	public JoyReaderGroupDataBean(){
		
	}
	
	public JoyReaderGroupDataBean(JoyReaderLeftMenuInterface group,BookInterface book){
		this.groupid = group.getId();
		this.fileid = book.getBookId();
		this.dataid = getDataid();
	}

	public String getDataid() {
		return groupid + fileid;
	}

	public long getGroupid() {
		return groupid;
	}

	public String getFileid() {
		return fileid;
	}
}
