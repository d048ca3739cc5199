/*
 * Handles BOOKID codes by passing the code to OldBookIdToNewHttp.getNewBookID through a client
 * created on first use. Process has already returned null by the time any failure is reported, so
 * the failure callback shows the server's error message through ShowMessage. The success callback
 * does nothing.
 */
package com.cydenix.jmbookstore.codeanalysis;

import android.content.Context;

import com.cydenix.jmbookstore.http.OldBookIdToNewHttp;
import com.cydenix.jmbookstore.interfaces.CodeAnalysisInterface;
import com.cydenix.jmbookstore.interfaces.ErrorInterface;
import com.cydenix.jmbookstore.interfaces.HttpInterface;

import java.util.HashMap;

public class OldBookIdCode extends CodeAnalysisInterface {
    OldBookIdToNewHttp http;
    public OldBookIdCode(Context context) {
        super(context);
    }

    @Override
    public CODEKEY Code() {
        return CODEKEY.BOOKID;
    }

    @Override
    public void Start() {
    }

    @Override
    public HashMap<ASPASSKEY, String> Process(HashMap<ASPASSKEY, String> rawdata) {
        final String code = rawdata.get(ASPASSKEY.FINALCODE);
        if (null == http) {
            http = new OldBookIdToNewHttp(getContext(), false);
        }
        // The code may be null if FINALCODE is missing, and it is passed on unchecked.
        http.getNewBookID(code, new HttpInterface() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String msg) {

            }

            @Override
            public void onFailure(ErrorInterface errorbean) {
                HashMap<ASPASSKEY, String> map = new HashMap<>();
                map.put(ASPASSKEY.ERROR, errorbean.getMessage());
                // This is qualified with the outer instance because the call is made from inside
                // the anonymous HttpInterface.
                OldBookIdCode.this.ShowMessage(map);
            }

            @Override
            public void onFinish() {
            }
        });
        return null;
    }

    @Override
    public void Stop() {
        // The field is not cleared here, so a later Process reuses this same client object.
        if(null != http)
            http.cancel();
    }

    @Override
    public void Done() {
    }
}
