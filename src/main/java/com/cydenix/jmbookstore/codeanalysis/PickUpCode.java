/*
 * Handles PICKUP codes by looking up a book by its pickup code in AllBookModel and opening it with
 * BookClick(context, false, false). If no book matches, it returns an ERROR map with the "no book
 * id" string.
 */
package com.cydenix.jmbookstore.codeanalysis;

import android.content.Context;
import android.util.Log;

import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.interfaces.BookInterface;
import com.cydenix.jmbookstore.interfaces.CodeAnalysisInterface;
import com.cydenix.jmbookstore.model.AllBookModel;

import java.util.HashMap;

public class PickUpCode extends CodeAnalysisInterface {
    BookInterface bean;

    public PickUpCode(Context context) {
        super(context);
    }

    @Override
    public CODEKEY Code() {
        return CODEKEY.PICKUP;
    }

    @Override
    public void Start() {
    }

    @Override
    public HashMap<ASPASSKEY, String> Process(HashMap<ASPASSKEY, String> rawdata) {
        final String code = rawdata.get(ASPASSKEY.FINALCODE);
        Log.d("debug_pmt", "PickUpCode code::"+code);

        // The result is kept in the bean field only for the rest of this call.
        bean = AllBookModel.getInstance().getBookByPucdoe(code);
        if(null == bean){
            HashMap<ASPASSKEY, String>  map = new HashMap<>();
            map.put(ASPASSKEY.ERROR, getContext().getString(R.string.qr_nobookid));
            return map;
        }
        if(null != bean) bean.BookClick(getContext(), false, false);
        // Clearing the field means no book reference is kept between scans.
        bean = null;
        return null;
    }

    @Override
    public void Stop() {
    }

    @Override
    public void Done() {
    }
}
