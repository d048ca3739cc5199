/*
 * Fills the left-menu table, either from menus that the server info supplies or by posting to the
 * menu URL and parsing the reply. The constructor empties the table, and the network path saves
 * without deleting first, so it depends on each MenuHttp being new.
 */
package com.cydenix.jmbookstore.http;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.bean.MenuLeftBean;
import com.cydenix.jmbookstore.font.HHCFontTable;
import com.cydenix.jmbookstore.interfaces.ErrorInterface;
import com.cydenix.jmbookstore.interfaces.HttpInterface;
import com.cydenix.jmbookstore.model.MenuModel;
import com.cydenix.jmbookstore.object.Http;
import com.cydenix.jmbookstore.object.PMTSharedPreferences;

import java.util.ArrayList;

/**
 * 左側menu的GET
 */
public class MenuHttp extends Http{
	
	public MenuHttp(Context context, boolean IsShowErrorDialog) {
		super(context, IsShowErrorDialog);
		
		//進來先清table
		MenuModel.getInstance().deleteAll();
	}
	
	public void getMenu(final RequestParams post,final HttpInterface mycallBack){
		
		// When the server info supplies menus locally, they replace the table and the caller gets
		// onSuccess with an empty string; no request is made.
		ArrayList<MenuLeftBean> menus = Values.getServerInfo().getLeftMenus(getContext());
		Log.d("debug_pmt", "menus::" + (menus==null));
		if (menus != null) {
			Log.d("debug_pmt", "menus::" + menus.size());
			for (MenuLeftBean item : menus) {
				Log.d("debug_pmt", "menus bean::" + item.getCategory_name());
			}
			
			MenuModel.getInstance().deleteAll();
			MenuModel.getInstance().saveList(menus);
			
			if(mycallBack != null) mycallBack.onSuccess("");
			return;
		}
		
		// With neither local menus nor a menu URL the method returns without calling any callback.
		if (Values.getServerInfo().getMenuUrl() == null) return;
		
		RequestParams params = (post == null)? new RequestParams():post;
		
		Log.d("debug_pmt", "getMenu: "+Values.getServerInfo().getMenuUrl()+ " - " + params);
		
		PostSync(Values.getServerInfo().getMenuUrl(), params,true, new HttpInterface() {
			@Override
			public void onSuccess(String result) {
				Log.d("debug_pmt", "getMenu: "+result);

				JSONObject object = JSON.parseObject(result);
				// The reply is an object keyed by server type; only the list stored under the
				// current type's string form is read.
				String menuList = object.getString(Values.getServerInfo().getType().toString());
 
				ArrayList<MenuLeftBean> menuArray = (ArrayList<MenuLeftBean>) JSON.parseArray(menuList, MenuLeftBean.class);

				// 修改撈回來的MenuLeftBean 內的type
				HHCFontTable fontTable = new HHCFontTable();
				// Each bean gets the current type and an icon looked up in the font table by
				// category name; the table is released once the loop ends.
				for (MenuLeftBean bean : menuArray) {
					bean.setType(Values.getServerInfo().getType().toString());
					bean.setIcon(fontTable.getFontIconByName(bean.getCategory_name()));
				}
				fontTable.destory();

				MenuModel.getInstance().saveList(menuArray);
				
				if(mycallBack != null) mycallBack.onSuccess(result);

				// The raw reply is saved as the default categories only after the caller's
				// onSuccess has run.
				PMTSharedPreferences.getInstance(getContext()).saveDefaultCategories(result);
			}
			
			@Override
			public void onStart() {
				if(mycallBack != null) mycallBack.onStart();
			}
			
			@Override
			public void onFinish() {
				if(mycallBack != null) mycallBack.onFinish();
			}
			
			@Override
			public void onFailure(ErrorInterface errorMessage) {
				if(mycallBack != null) mycallBack.onFailure(errorMessage);
			}
		});
	}
	
}
