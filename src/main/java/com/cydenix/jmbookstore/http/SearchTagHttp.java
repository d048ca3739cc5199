/*
 * Fetches the search tag list from the current server, parses the JSON array into beans and
 * replaces the locally stored tags with it before forwarding the raw response. Every other event
 * is passed straight through to the caller's callback.
 */
package com.cydenix.jmbookstore.http;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.bean.SearchTagBean;
import com.cydenix.jmbookstore.interfaces.ErrorInterface;
import com.cydenix.jmbookstore.interfaces.HttpInterface;
import com.cydenix.jmbookstore.model.SearchTagModel;
import com.cydenix.jmbookstore.object.Http;

import java.util.List;

public class SearchTagHttp extends Http {

	public SearchTagHttp(Context _context, boolean _debug) {
		super(_context,_debug);
	}

	public void getSearchTag(RequestParams params, final HttpInterface mycallBack) {
		// Without a configured URL the method returns at once, and no callback method is ever
		// called.
		if (Values.getServerInfo().getSearchTagUrl() == null)
			return;
		if (params == null)
			params = new RequestParams();

		PostSync(Values.getServerInfo().getSearchTagUrl(), params, true, new HttpInterface() {

			@Override
			public void onSuccess(String content) {
				List<SearchTagBean> list = JSON.parseArray(content, SearchTagBean.class);
				for (SearchTagBean m : list) {
					Log.d("debug_pmt", "searchTag bean::" + m.getId() + " " + m.getName());
				}
				// Deleting first means the store holds only the tags from the latest response.
				// Doing it after saveList would erase the new list.
				SearchTagModel.getInstance().deleteAll();
				SearchTagModel.getInstance().saveList(list);
				if (mycallBack != null)
					mycallBack.onSuccess(content);
			}

			@Override
			public void onStart() {
				if (mycallBack != null)
					mycallBack.onStart();
			}

			@Override
			public void onFinish() {
				if (mycallBack != null)
					mycallBack.onFinish();
			}

			@Override
			public void onFailure(ErrorInterface ei) {
				if (mycallBack != null)
					mycallBack.onFailure(ei);
			}

		});
	}

}
