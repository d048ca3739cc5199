/*
 * Downloads the book catalogue for the current server in timestamp-based increments and applies it
 * locally. getInfo sends the stored timestamp, plus login fields when the server requires them. On
 * success it hands the response to the server info's parser, deletes books the server lists as
 * offline, copies reading history onto the books and stores the new timestamp. A main request also
 * starts one child request for magazine issues through getMagIsscus. That child calls getInfo
 * again with isFirst false and no callback, so the chain stops there.
 */
package com.cydenix.jmbookstore.http;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.bean.BookHistoryBean;
import com.cydenix.jmbookstore.bean.MemberBean;
import com.cydenix.jmbookstore.interfaces.BookInterface;
import com.cydenix.jmbookstore.interfaces.ErrorInterface;
import com.cydenix.jmbookstore.interfaces.HttpInterface;
import com.cydenix.jmbookstore.model.BookHistoryModel;
import com.cydenix.jmbookstore.model.BookModel;
import com.cydenix.jmbookstore.model.HHCMagazineChildModel;
import com.cydenix.jmbookstore.model.MemberModel;
import com.cydenix.jmbookstore.object.Http;
import com.cydenix.jmbookstore.object.PMTSharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class BookHttp extends Http {
    private static final String TIMESTAMP = "timestamp";
    private static final String LOGIN_EMAIL = "email";
    private static final String LOGIN_PASS = "password";
    private static final String MAG_MID = "mtid";
    private boolean showInfo = false;

    /**
     * These extra fields are sent only in a login request to a test-version server.
     */
    private static final String LOGIN_TESTVERSION_KEY = "fastUpdate";
    private static final String LOGIN_TESTVERSION_VALUE = "1";
    private static final String LOGIN_HWID = "HWID";

    public BookHttp(Context context, boolean pd_show) {
        super(context, pd_show);
    }

    public void getInfo(RequestParams params, final boolean isFirst, final HttpInterface mycallBack) {
        // isFirst picks one of two stored timestamps, one for the main catalogue request and one
        // for the child magazine request. A stored zero later makes the parser's third argument
        // true.
        final long loadTimestamp = PMTSharedPreferences.getInstance(getContext()).getTimeStamp(isFirst);
        Log.d("debug_pmt", "PostSync::" + Values.getServerInfo().getServerType() + " - load ts : " + isFirst + " " + loadTimestamp);

        // getMagIsscus reuses this same params object for the child request. Everything put here,
        // login fields included, travels with the child, and the child's getInfo call overwrites
        // the timestamp.
        final RequestParams finalParams = (params != null)?params:new RequestParams();
        finalParams.put(TIMESTAMP, loadTimestamp);

        MemberBean member = MemberModel.getInstance().getMember();

        // Credentials are added only when the server requires login and the member is logged in.
        // Otherwise only the timestamp and the caller's params are sent.
        if (Values.getServerInfo().mustLogin() && member.isLoginStatus()) {
            finalParams.put(LOGIN_EMAIL, member.getUserName());
            finalParams.put(LOGIN_PASS, member.getUserPass());
            if(Values.getServerInfo().IsTestVersion()){
                finalParams.put(LOGIN_TESTVERSION_KEY, LOGIN_TESTVERSION_VALUE);

                    finalParams.put(LOGIN_HWID, member.getHwid());
            }
        }
        // With no book URL nothing is posted and none of the caller's callbacks run.
        if (Values.getServerInfo().getBookUrl() != null) {
            Log.d("debug_pmt", "PostSync::" + Values.getServerInfo().getServerType() + " - " + loadTimestamp);
            PostSync(Values.getServerInfo().getBookUrl(), finalParams, true, new HttpInterface() {
                @Override
                public void onSuccess(String response) {
                    JSONObject json = JSON.parseObject(response);
                    String offline_string = json.getString("offlinelist");

                    // fastjson's getLongValue returns 0 when the field is missing, and that 0 is
                    // then stored as the next timestamp.
                    long new_timestamp = json.getLongValue("timestamp");
                    Log.d("debug_pmt", "PostSync::" + Values.getServerInfo().getServerType() + " - new ts : " + isFirst + " " + new_timestamp);
                    // The third argument is true only when this request sent timestamp 0. A
                    // first-ever load sends 0 and passes true, while a later load that sends 5000
                    // passes false.
                    Values.getServerInfo().BookJsonParser(response, isFirst, (loadTimestamp == 0));
                    // Only the main request starts the child request, and because the child passes
                    // isFirst false it never starts another.
                    if (isFirst) {
                        getMagIsscus(finalParams);
                    }
                    if (offline_string != null) {
                        JSONArray array = JSON.parseArray(offline_string);
                        // Offline ids are read as strings and removed from the book store after
                        // the parser has handled the response.
                        String[] ids = array.toArray (new String[array.size()]);
                        BookModel.getInstance().deleteBookListByIds(ids);
                    }
                    updateHistory();
                    // The new timestamp is saved last, after parsing, deletion and the history
                    // update. An exception before this point keeps the old timestamp, so the next
                    // call sends the old value again.
                    PMTSharedPreferences.getInstance(getContext()).saveTimeStamp(isFirst, new_timestamp);
                    Log.d("debug_pmt", "PostSync::" + Values.getServerInfo().getServerType() + " - save ts : " + isFirst + " " + new_timestamp);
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
                    Log.d("debug_pmt","BookHttp onFinish");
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

    // requests the issues of the magazine children listed by the server info
    private void getMagIsscus(RequestParams params){
        // A null child list sends no child request. An empty list still sends one, but without the
        // mtid field.
        List<BookInterface> list = Values.getServerInfo().getChildList();
        ArrayList<String> array = null;
        if ( list != null){
            array = new ArrayList<String>();

            for (BookInterface bi:list){
                array.add(bi.getBookTypeId());
                // The field is re-put on every pass with the growing list, so after the loop it
                // holds all child type ids. For example, ids A and B end up as [A, B].
                params.put(MAG_MID, array);
            }

            getInfo(params, false, null);
        }
    }

    /**
     * Copies each history entry's read date onto the matching book and saves it. A book missing
     * from BookModel is skipped, and in that case its copy in HHCMagazineChildModel is not updated
     * either.
     */
    private void updateHistory() {
        List<BookHistoryBean> history_list = BookHistoryModel.getInstance().getAllList();
        for (int i = 0; i < history_list.size(); i++) {
            BookHistoryBean bean = history_list.get(i);
            String book_id = bean.getBook_id();
            long history_date = bean.getDate();

            BookInterface bean_data = BookModel.getInstance().getBookById(book_id);
            if (bean_data != null) {
                bean_data.setRead_date(history_date);
                bean_data.update();

                BookInterface bean_temp_data = HHCMagazineChildModel.getInstance().getBookById(book_id);
                if (bean_temp_data != null) {
                    bean_temp_data.setRead_date(history_date);
                    bean_temp_data.update();
                }
            }
        }
    }
}
