/*
 * Provides an editable text box whose content can be saved per page. process builds a
 * ZoomableEditText, which is single-line for the "Textbox" type. When the effect is marked for
 * saving, this action watches the text and tells the storage listener to save or delete it on
 * every edit; otherwise it shows the data name as a hint. The stored value is keyed by page name
 * and action index under the book's text storage path, and setXmlValueFromStorage puts it back
 * into the box.
 */
package com.symetor.maestro.effectaction;

import android.app.Service;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.bean.ViewObject;
import com.symetor.maestro.builders.EffectAction;
import com.symetor.maestro.effectviews.ZoomableEditText;
import com.symetor.maestro.interfaces.EffectActionInterface;
import com.symetor.maestro.interfaces.EffectActionStorageInterface;
import com.symetor.maestro.interfaces.EffectStorageListener;
import com.symetor.maestro.interfaces.ViewDoubleClick;
import com.symetor.maestro.interfaces.ViewSingleClick;
import com.symetor.maestro.interfaces.ViewTouch;
import com.symetor.maestro.other.ViewSetting;

public class TextAction extends EffectActionInterface implements TextWatcher,EffectActionStorageInterface {

    /**
     * Built in process and set to null in pause; setXmlValueFromStorage needs it to exist.
     */
    ZoomableEditText editText;
    /**
     * Set from outside; edits are not stored while it is null.
     */
    EffectStorageListener mEffectStorageListener;

    public TextAction(EffectAction effectAction) {
        super(effectAction);

    }

    @Override
    public void process() {
        boolean isSave=getEffect().isSave();
        // Only the exact type "Textbox" is single-line; any other type allows several lines.
        boolean isSingleLine=getEffect().getEffectType().equals("Textbox");
        editText = new ZoomableEditText(getContext());
        // Text starts at the top of the box and is drawn in black.
        editText.setGravity(Gravity.TOP);
        editText.setTextColor(Color.BLACK);
        ViewSetting.clearImageBg("",editText,false);
        if (isSingleLine){
            editText.setSingleLine();
        }
        // Only boxes marked for saving report edits; the others show the data name as a
        // placeholder instead.
        if (isSave) {
            editText.addTextChangedListener(this);
        } else {
            editText.setHint(getEffect().getDataName());
        }

    }

    @Override
    public void pause() {
        // The watcher is removed first, so the teardown steps cannot set off a save.
        editText.removeTextChangedListener(this);
        InputMethodManager imm=(InputMethodManager)getContext().getSystemService(Service.INPUT_METHOD_SERVICE);
        // Needs the edit text's window token, so the keyboard is hidden before the reference is
        // dropped.
        imm.hideSoftInputFromWindow(editText.getWindowToken(),0);
        editText=null;
        super.pause();
    }

    @Override
    public View getView() {
        return editText;
    }

    @Override
    public View getButtonView(int i) {
        return null;
    }

    @Override
    public ViewSingleClick getViewSingleClick() {
        return null;
    }

    @Override
    public ViewSingleClick getBtnSingleClick() {
        return null;
    }

    @Override
    public ViewDoubleClick getViewDoubleClick() {
        return null;
    }

    @Override
    public ViewDoubleClick getBtnDoubleClick() {
        return null;
    }

    @Override
    public ViewTouch getViewTouch() {
        return new ViewTouch() {
            @Override
            public void onTouch(ViewObject view, MotionEvent motionEvent) {
                view.getView().onTouchEvent(motionEvent);
            }
        };
    }

    @Override
    public ViewTouch getBtnTouch() {
        return null;
    }

    @Override
    public void pauseBtn(View btnview) {

    }

    @Override
    public void start() {

    }

    @Override
    public void end() {

    }




    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        String text=editable.toString();
        if (mEffectStorageListener!=null) {
            // A non-empty text is saved, while an empty one deletes the stored entry, e.g.
            // clearing the last letter removes the record instead of saving "".
            if (!text.isEmpty()) {
                mEffectStorageListener.SaveDataToXml(TextAction.this, text);
            } else{
                mEffectStorageListener.DeleteDataFromXml(this);
            }
        }
    }

    @Override
    public String getSavePath() {
        return BookSetting.getInstance().getBookTextStoragePath();
    }

    @Override
    public String getFileName() {
        // E.g. page name "p3" with action index 2 gives "p3_2".
        return getPageName()+"_"+getActionIndex();
    }

    @Override
    public void setEffectStorageListener(EffectStorageListener effectStorageListener) {
        mEffectStorageListener=effectStorageListener;
    }

    @Override
    public void setBitmapFromStorage(Bitmap bitmap) {

    }

    @Override
    public void setXmlValueFromStorage(String str) {
        // A null value leaves the box as it is, with its hint or empty.
        if (str==null)
            return;
        // If saving is on, setText also fires afterTextChanged, so the restored text is saved
        // again once.
        editText.setText(str);

    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }



}
