/*
 * Handles NEWMTID codes by treating the code as a book type key. It first checks that AllBookModel
 * holds at least one book of that type, then starts the grid activity for that type. If no books
 * match, it returns an ERROR map with the "no book id" string instead of opening an empty grid.
 */
package com.cydenix.jmbookstore.codeanalysis;

import android.content.Context;
import android.content.Intent;

import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.interfaces.BookInterface;
import com.cydenix.jmbookstore.interfaces.CodeAnalysisInterface;
import com.cydenix.jmbookstore.model.AllBookModel;
import com.cydenix.jmbookstore.object.IntentExtraManager;

import java.util.HashMap;
import java.util.List;

public class NewMtidCode extends CodeAnalysisInterface {
    public NewMtidCode(Context context) {
        super(context);
    }

    @Override
    public CODEKEY Code() {
        return CODEKEY.NEWMTID;
    }

    @Override
    public void Start() {
    }

    @Override
    public HashMap<ASPASSKEY, String> Process(HashMap<ASPASSKEY, String> rawdata) {
        final String code = rawdata.get(ASPASSKEY.FINALCODE);
        List<BookInterface> books = AllBookModel.getInstance().getBookListByType(code);
        // A null list and an empty list are both treated as "no such type".
        if(null == books || 0 == books.size()){
            HashMap<ASPASSKEY, String> map = new HashMap<>();
            map.put(ASPASSKEY.ERROR, getContext().getString(R.string.qr_nobookid));
            return map;
        }
        // The intent built here carries the code, so the grid shows the books of the same type
        // that was just checked.
        Intent intent = IntentExtraManager.startGridActivityFromMtid(getContext(), code);
        Values.startCustomActivity(getContext(), intent, false, false);
        return null;
    }

    @Override
    public void Stop() {
    }

    @Override
    public void Done() {
    }
}
