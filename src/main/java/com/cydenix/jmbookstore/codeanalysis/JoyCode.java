/*
 * Handles scanned codes of the JOYCODE kind by sending the final code as the "pucode" parameter
 * through a JoyCodeHttp client that is created on first use. All four callbacks are empty and
 * Process always returns null, so no result or message comes back through this class. Stop cancels
 * the client and clears the field, which makes the next Process create a new one.
 */
package com.cydenix.jmbookstore.codeanalysis;

import android.content.Context;

import com.cydenix.jmbookstore.http.JoyCodeHttp;
import com.cydenix.jmbookstore.interfaces.CodeAnalysisInterface;
import com.cydenix.jmbookstore.interfaces.ErrorInterface;
import com.cydenix.jmbookstore.interfaces.HttpInterface;

import java.util.HashMap;

public class JoyCode extends CodeAnalysisInterface {
    JoyCodeHttp joycodeHttp;
    public JoyCode(Context context) {
        super(context);
    }

    @Override
    public CODEKEY Code() {
        return CODEKEY.JOYCODE;
    }

    @Override
    public void Start() {
    }

    @Override
    public HashMap<ASPASSKEY, String> Process(HashMap<ASPASSKEY, String> rawdata) {
        // The value is passed on as it is, and it is null if the map has no FINALCODE entry.
        final String code = rawdata.get(ASPASSKEY.FINALCODE);
        if(null == joycodeHttp) {
            joycodeHttp = new JoyCodeHttp(getContext(), false);
        }
        HashMap<String, String> map  = new HashMap<>();
        map.put("pucode",code);
        joycodeHttp.getJoyData(map, new HttpInterface() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String msg) {

            }

            @Override
            public void onFailure(ErrorInterface errorbean) {

            }

            @Override
            public void onFinish() {

            }
        }, true, true);
        // The return value carries no result, whatever the request does.
        return null;
    }

    @Override
    public void Stop() {
        if(null != joycodeHttp)
            joycodeHttp.cancel();
        joycodeHttp = null;
    }

    @Override
    public void Done() {
    }

}
