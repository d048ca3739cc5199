/*
 * Downloads the banner list and the publisher list for the current server and stores both through
 * their models. getBanner posts to the server's banner URL. On success it replaces the stored
 * banners, chooses the publisher key from the server type, normalises and saves the publishers,
 * and only then calls the caller's onSuccess. Start, finish and failure events go straight to the
 * caller's callback when it is not null.
 */
package com.cydenix.jmbookstore.http;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.bean.BannerBean;
import com.cydenix.jmbookstore.bean.PublisherBean;
import com.cydenix.jmbookstore.interfaces.ErrorInterface;
import com.cydenix.jmbookstore.interfaces.HttpInterface;
import com.cydenix.jmbookstore.interfaces.ServerInfo;
import com.cydenix.jmbookstore.model.BannerModel;
import com.cydenix.jmbookstore.model.PublisherModel;
import com.cydenix.jmbookstore.object.Http;

import java.util.ArrayList;

public class BannerHttp extends Http {

    // One object serves every server of a sync, so the publishers are cleared only before the
    // first list is saved and the later servers add theirs.
    boolean publishersCleared = false;

    public BannerHttp(Context context, boolean pd_show) {
        super(context, pd_show);
    }


    public void getBanner(RequestParams params, final HttpInterface mycallBack) {
        Log.d("debug_pmt","BannerHttp getBanner 1 " + Values.getServerInfo().getBannerUrl());
        // Callers may pass null, and an empty parameter set is posted instead.
        if (params == null) {
            params = new RequestParams();
        }
        PostSync(Values.getServerInfo().getBannerUrl(), params, true, new HttpInterface() {
            @Override
            public void onSuccess(String response) {
                JSONObject json = JSON.parseObject(response);
                ArrayList<BannerBean> list = (ArrayList<BannerBean>) JSON.parseArray(json.getString("banner_info"), BannerBean.class);
                // Banners are not kept across calls, because each successful call wipes them
                // before saving its own list.
                BannerModel.getInstance().deleteAll();
                BannerModel.getInstance().saveList(list);

                String finaltag = "";
                // Any exception while reading the server type, for instance from a null type, is
                // swallowed and leaves finaltag empty.
                try{
                    if ( Values.getServerInfo().getType().equals(ServerInfo.InfoType.BOOK)){
                        finaltag = "bookpublisher";
                    }else{
                        finaltag = "magazinepublisher";
                    }
                }catch (Exception e){

                }
                // With no publisher key the method returns here, after the banners are saved but
                // before the publishers are touched, so the caller's onSuccess is not called.
                if ( finaltag.isEmpty() ){
                    return;
                }
                ArrayList<PublisherBean> publisher_list = (ArrayList<PublisherBean>) JSON.parseArray(json.getString(finaltag), PublisherBean.class);
                // Any publisher whose type is not the COMIC or MAGAZINE string is retagged as
                // BOOK, including one with a null type. For example, types MAGAZINE, null and "X"
                // become MAGAZINE, BOOK and BOOK.
                for (PublisherBean bean:publisher_list){
                    if ( bean.getType() != null && (bean.getType().equals(ServerInfo.InfoType.COMIC.toString()) || bean.getType().equals(ServerInfo.InfoType.MAGAZINE.toString())) ){
                        continue;
                    }
                    bean.setType(ServerInfo.InfoType.BOOK.toString());
                }
                if (!publishersCleared) {
                    PublisherModel.getInstance().deleteAll();
                    publishersCleared = true;
                }
                PublisherModel.getInstance().saveList(publisher_list);

                if (mycallBack != null)
                    mycallBack.onSuccess(response);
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
            public void onFailure(ErrorInterface error) {
                if (mycallBack != null)
                    mycallBack.onFailure(error);
            }
        });

    }

}
