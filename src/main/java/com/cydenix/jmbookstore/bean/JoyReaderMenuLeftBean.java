/*
 * A persisted user-made group in the reader's left menu, unique by title and stamped with its
 * creation time in milliseconds. The check and show-all flags are UI-only (@Ignore), so a row
 * loaded from the table has both false. A click broadcasts the group itself, and a delete goes
 * through a confirmation dialog.
 */
package com.cydenix.jmbookstore.bean;

import android.content.Context;
import android.os.Bundle;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;
import com.orm.dsl.Unique;
import com.cydenix.jmbookstore.interfaces.JoyReaderLeftMenuInterface;
import com.cydenix.jmbookstore.object.DialogConstants;
import com.cydenix.jmbookstore.pmtbroadcast.JoyReaderGorupBroadcast;

import java.io.Serializable;

public class JoyReaderMenuLeftBean extends SugarRecord implements JoyReaderLeftMenuInterface,Serializable{
	private static final long serialVersionUID = -438476526716097624L;
	@Unique
	String title;
	long createtime = 0;
	@Ignore
	private boolean isChecked = false,isShowAllMenu = false;

	public JoyReaderMenuLeftBean(){
		
	}

	public JoyReaderMenuLeftBean(String title,boolean isShowAll) {
		this.title = title;
		createtime = System.currentTimeMillis();
		this.isShowAllMenu = isShowAll;
	}
	
	public JoyReaderMenuLeftBean(String title) {
		this(title,false);
	}

	public String getTitle() {
		return title;
	}

	public long getCreatetime() {
		return createtime;
	}

	@Override
	public String getMenuTitle() {
		return this.getTitle();
	}

	@Override
	public String getMenuBanner() {
		return null;
	}

	@Override
	public void onMenuClick(Context context) {
		Bundle data = new Bundle();
		// The bean travels in the Bundle as a Serializable under the GROUPCLICK action name, which
		// is why the class implements Serializable.
		data.putSerializable(JoyReaderGorupBroadcast.JoyReaderGorupAction.GROUPCLICK.toString(), this);
		new JoyReaderGorupBroadcast(context, null).send(data);
	}

	@Override
	public void onMenuDelete(Context context) {
		DialogConstants.createDeleteJoyGroupDialog(context, this);
	}

	@Override
	public boolean isChecked() {
		return this.isChecked;
	}

	@Override
	public void setChecked(boolean checked) {
		this.isChecked  = checked;
	}

	@Override
	public boolean isShowAllMenu() {
		return this.isShowAllMenu;
	}

}
