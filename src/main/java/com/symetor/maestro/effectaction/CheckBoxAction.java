/*
 * Links a check-box or radio question to a CheckBoxView and to saved state. process() builds the
 * view from the slider images, question id and action index, and passes this action as the last
 * argument. Clicks on the view go to the toggle click listener with the layer number as group id.
 * HasToggleBtn() is true only for the "Radio" type. Saved state is found by getSavePath() and
 * getFileName(), and setXmlValueFromStorage() parses it as an integer and checks that item.
 */
package com.symetor.maestro.effectaction;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.bean.ViewObject;
import com.symetor.maestro.builders.EffectAction;
import com.symetor.maestro.effectviews.CheckBoxView;
import com.symetor.maestro.interfaces.EffectActionInterface;
import com.symetor.maestro.interfaces.EffectActionStorageInterface;
import com.symetor.maestro.interfaces.EffectStorageListener;
import com.symetor.maestro.interfaces.EffectToggleActionInterface;
import com.symetor.maestro.interfaces.EffectToggleClickListener;
import com.symetor.maestro.interfaces.ViewDoubleClick;
import com.symetor.maestro.interfaces.ViewSingleClick;
import com.symetor.maestro.interfaces.ViewTouch;

public class CheckBoxAction extends EffectActionInterface implements EffectToggleActionInterface, EffectActionStorageInterface {

    /**
     * Null before process() and after pause(); ViewUnSelected() and setXmlValueFromStorage()
     * dereference it, so process() must come first.
     */
    CheckBoxView checkBoxView;
    EffectToggleClickListener mEffectToggleClickListener;
    EffectStorageListener mEffectStorageListener;

    public CheckBoxAction(EffectAction mEffectAction) {

        super(mEffectAction);
    }

    @Override
    public void start() {

        //不赋值
    }

    @Override
    public void process() {
        String[] bgImgs = getEffect().getSliderPage();

        checkBoxView = new CheckBoxView(getContext(), getBookInfo().getBookPath(),
                bgImgs,
                getEffect().getQuestionId(), getActionIndex(), this);

    }

    @Override
    public void pause() {
        // The view reference is dropped before the base pause runs.
        this.checkBoxView = null;
        super.pause();
    }

    @Override
    public void end() {


    }

    @Override
    public View getView() {

        return checkBoxView;
    }

    @Override
    public ViewSingleClick getViewSingleClick() {
        return new ViewSingleClick() {
            @Override
            public void onClick(View v, MotionEvent pEvent) {
                if (mEffectToggleClickListener != null) {
                    // The group id, which is the effect's layer number, lets the receiver treat
                    // the actions on one layer as a group.
                    mEffectToggleClickListener.onClick(v, getGroupId(), CheckBoxAction.this, pEvent);
                }
            }
        };
    }

    @Override
    public ViewDoubleClick getViewDoubleClick() {

        return null;
    }

    @Override
    public ViewTouch getViewTouch() {
        return new ViewTouch() {
            @Override
            public void onTouch(ViewObject view, MotionEvent event) {
                // Each touch is passed to the wrapped view's own onTouchEvent, so the CheckBoxView
                // handles it directly.
                view.getView().onTouchEvent(event);
            }
        };
    }

    @Override
    public View getButtonView(int pIndex) {

        return null;
    }

    @Override
    public ViewSingleClick getBtnSingleClick() {

        return null;
    }

    @Override
    public ViewDoubleClick getBtnDoubleClick() {
        return null;
    }

    @Override
    public ViewTouch getBtnTouch() {

        return null;
    }

    @Override
    public void pauseBtn(View btn) {


    }

    @Override
    public String getGroupId() {
        return getEffect().getLayerNum();
    }

    @Override
    public boolean IsFirstItemShow() {
        return false;
    }

    @Override
    public boolean IsFirstProcess() {
        return false;
    }

    @Override
    public void BtnUnSelected(View btn) {


    }

    @Override
    public void BtnSelected(View btn) {


    }

    @Override
    public void ViewUnSelected() {
        // Clears the view's checked state when the group deselects this action.
        checkBoxView.reset();
    }

    @Override
    public void ViewSelected() {


    }

    @Override
    public boolean HasToggleBtn() {
        // True for "Radio" and false for any other effect type.
        return getEffect().getEffectType().equals("Radio") ? true : false;
    }

    @Override
    public void setEffectToggleClickListener(EffectToggleClickListener pEffectToggleClickListener) {
        mEffectToggleClickListener = pEffectToggleClickListener;
    }

    @Override
    public String getSavePath() {
        return BookSetting.getInstance().getBookCheckStoragePath();

    }

    @Override
    public String getFileName() {
        // For example, a page named "p3" with action index 2 gives "p3_2".
        return getPageName() + "_" + getActionIndex();

    }

    @Override
    public void setEffectStorageListener(EffectStorageListener pEffectStorageListener) {
        mEffectStorageListener = pEffectStorageListener;
        // If the view already exists the listener is passed on at once; otherwise it is only kept
        // in the field.
        if (checkBoxView != null) {
            checkBoxView.setEffectStorageListener(pEffectStorageListener);
        }
    }

    @Override
    public void setXmlValueFromStorage(String xmlvalue) {
        // Null or empty text is skipped. Text such as "2" checks item 2, while text that is not an
        // integer makes parseInt throw NumberFormatException.
        if (xmlvalue != null && !xmlvalue.isEmpty()) {
            checkBoxView.Check(Integer.parseInt(xmlvalue));
        }
    }

    @Override
    public void setBitmapFromStorage(Bitmap pBitmap) {


    }
}
