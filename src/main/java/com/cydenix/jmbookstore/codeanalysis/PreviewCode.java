/*
 * Redeems preview codes. Process refuses at once when PreviewCodeModel already reports an active
 * code; otherwise it sends the code through a PreviewCodeHttp client created on first use. When
 * the response arrives, it checks for an active code again, parses the "info" object into a
 * PreviewCodeBean, records the code and the time it was received, saves the bean and shows a
 * success message. A failure shows a fixed failure string. Every result is shown through
 * ShowMessage, and Process returns null on every path.
 */
package com.cydenix.jmbookstore.codeanalysis;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.bean.PreviewCodeBean;
import com.cydenix.jmbookstore.http.PreviewCodeHttp;
import com.cydenix.jmbookstore.interfaces.CodeAnalysisInterface;
import com.cydenix.jmbookstore.interfaces.ErrorInterface;
import com.cydenix.jmbookstore.interfaces.HttpInterface;
import com.cydenix.jmbookstore.model.PreviewCodeModel;

import java.util.HashMap;

public class PreviewCode extends CodeAnalysisInterface {
    PreviewCodeHttp previewCodeHttp;
    public PreviewCode(Context context) {
        super(context);
    }

    @Override
    public CODEKEY Code() {
        return CODEKEY.PREVIEW;
    }

    @Override
    public void Start() {

    }

    @Override
    public HashMap<ASPASSKEY, String> Process(HashMap<ASPASSKEY, String> rawdata) {
        final String code = rawdata.get(ASPASSKEY.FINALCODE);
        // The check happens before any network request, so a second code cannot be redeemed while
        // one is active.
        if(PreviewCodeModel.getInstance().hasActiveCode()){
            HashMap<ASPASSKEY, String> map = new HashMap<>();
            map.put(ASPASSKEY.ERROR, getContext().getString(R.string.qr_previewcodeactive));
            ShowMessage(map);
            // This returns null rather than the map because the message has already been shown
            // directly.
            return null;
        }
        if(null == previewCodeHttp){
            previewCodeHttp = new PreviewCodeHttp(getContext(), false);
        }
        previewCodeHttp.getPreviewCode(code, null, new HttpInterface() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String msg) {
                Log.d("debug_pmt", "previewCodeHttp::"+msg);
                // The model is consulted again when the response arrives, so nothing is saved if
                // an active code exists by then.
                if(PreviewCodeModel.getInstance().hasActiveCode()){

                    HashMap<ASPASSKEY, String> map = new HashMap<>();
                    map.put(ASPASSKEY.ERROR, getContext().getString(R.string.qr_previewcodeactive));
                    ShowMessage(map);
                    return;
                }
                // Every quoted "limit" token in the whole response, including any inside the info
                // object, is renamed to "time_limit" before parsing. For example,
                // {"info":{"limit":7}} becomes {"info":{"time_limit":7}}.
                JSONObject object = JSON.parseObject(msg.replace("\"limit\"", "\"time_limit\""));
                // This is null when the response has no "info" key, and then nothing is saved and
                // no message is shown.
                final String infodata = object.getString("info");
                if(null != infodata){
                    PreviewCodeBean bean = JSON.parseObject(infodata, PreviewCodeBean.class);
                    if(null != bean){
                        if(bean.getType().equals("ALL")){

                        }else if(bean.getType().equals(Values.getServerInfo().getPreviewType()) ){

                        }
                    }
                    // If the info could not be parsed into a bean, the method returns without
                    // showing any message.
                    if(null == bean){
                        return;
                    }
                    bean.setPreviewCode(code);
                    // The receipt time is stored in milliseconds since the epoch.
                    bean.setGet_time(System.currentTimeMillis());
                    bean.save();
                    HashMap<ASPASSKEY, String> map = new HashMap<>();
                    map.put(ASPASSKEY.SUCCESS, getContext().getString(R.string.qr_previewcodesuccess));
                    ShowMessage(map);
                }
            }

            @Override
            public void onFailure(ErrorInterface errorbean) {
                // The server's message only goes to the log, and the user sees the fixed failure
                // string instead.
                Log.d("debug_pmt", "previewCodeHttp errorbean::"+errorbean.getMessage());
                HashMap<ASPASSKEY, String> map = new HashMap<>();
                map.put(ASPASSKEY.ERROR, getContext().getString(R.string.qr_previewcodefail));
                ShowMessage(map);
            }

            @Override
            public void onFinish() {

            }
        });
        return null;
    }

    @Override
    public void Stop() {

    }

    @Override
    public void Done() {

    }
}
