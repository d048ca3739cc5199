/*
 * Handles NEWBOOKID codes by turning the code into a full book id, looking that id up in BookModel
 * and opening the book with BookClick. If the lookup fails, it returns a map holding an ERROR
 * entry with the "no book id" string.
 */
package com.cydenix.jmbookstore.codeanalysis;

import android.content.Context;
import android.util.Log;

import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.interfaces.BookInterface;
import com.cydenix.jmbookstore.interfaces.CodeAnalysisInterface;
import com.cydenix.jmbookstore.model.BookModel;

import java.util.HashMap;

public class NewBookIDCode extends CodeAnalysisInterface {
    BookInterface book;

    public NewBookIDCode(Context context) {
        super(context);
    }

    @Override
    public CODEKEY Code() {
        return CODEKEY.NEWBOOKID;
    }

    @Override
    public void Start() {
    }

    @Override
    public HashMap<ASPASSKEY, String> Process(HashMap<ASPASSKEY, String> rawdata) {
        Log.d("debug_pmt", "NewBookIDCode: " + rawdata);
        final String code = rawdata.get(ASPASSKEY.FINALCODE);
        // The id is the server's book type prefix joined to the code; for example, type "A" and
        // code "123" look up "A123".
        BookInterface book = BookModel.getInstance().getBookById(Values.getServerInfo().getBookType() + code);
        if (null == book) {
            HashMap<ASPASSKEY, String> map = new HashMap<>();
            map.put(ASPASSKEY.ERROR, getContext().getString(R.string.qr_nobookid));
            return map;
        }
        book.BookClick(getContext(), true, false);
        // Returning null signals that the code was handled and no message needs to be shown.
        return null;
    }

    @Override
    public void Stop() {
    }

    @Override
    public void Done() {
    }
}
