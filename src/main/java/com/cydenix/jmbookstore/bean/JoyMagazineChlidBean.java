/*
 * A single Joy issue that always uses magazine_name as its title. When found by search it reads
 * straight away unless page info is on, and it copies its read date to its cover.
 */
package com.cydenix.jmbookstore.bean;

import android.content.Context;

import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.model.JoyMagazineModel;

public class JoyMagazineChlidBean extends JoyMagazineBean{
	@Override
	public void BookClick(Context context,boolean mustMessage, boolean FromSearch) {
		boolean showpage = Values.getServerInfo().JoyBookShowPageInfo();
		if(!FromSearch || showpage){
			super.BookClick(context, mustMessage, FromSearch);
		}else{
			this.readBook(context,mustMessage);
		}
	}
	
	@Override
	public String getBookTitle() {
		return this.getMagazine_name();
	}
	
	@Override
	public void updateReadDate(Context context) {
		// The cover is looked up by this issue's magazine_type_name and updated before the issue's
		// own read date is saved.
		JoyMagazineBean bean = JoyMagazineModel.getInstance().getBookCoverById(getMagazine_type_name());
		if(bean != null){
			bean.setRead_date(getRead_date());
			bean.update();
		}
		super.updateReadDate(context);
	}
}
