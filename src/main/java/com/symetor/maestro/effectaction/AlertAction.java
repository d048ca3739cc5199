package com.symetor.maestro.effectaction;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.builders.EffectAction;
import com.symetor.maestro.interfaces.EffectActionInterface;
import com.symetor.maestro.interfaces.ViewDoubleClick;
import com.symetor.maestro.interfaces.ViewSingleClick;
import com.symetor.maestro.interfaces.ViewTouch;
import com.symetor.maestro.pages.BookHtmlPageActivity;
import com.symetor.maestro.widgets.AlertFunction;

import java.util.Arrays;

public class AlertAction extends EffectActionInterface {

    /**
     * Built in process(), returned by getBtnSingleClick() and cleared in pause().
     */
    private ViewSingleClick mViewObjectClick;
    private ViewDoubleClick mViewDoubleClick;

    private AlertFunction alertFunction;

    public AlertAction(EffectAction mEffectAction) {
        super(mEffectAction);
    }

    @Override
    public void start() {
        //不赋值
    }

    @Override
    public void process() {
        // Receives the Tel and Mail cases at click time.
        alertFunction = new AlertFunction();
        final String effectType = getEffect().getEffectType();
        String dataName1 = getEffect().getDataName();
        if (dataName1.startsWith("http://")){
            dataName1 = dataName1.replace("http://","https://");
        }
        Log.d("debug_pmt", "AlertAction: " + dataName1);
        // Copied into a new local so the anonymous handler captures a value that is effectively
        // final.
        String dataName = dataName1;
        mViewObjectClick = new ViewSingleClick() {
            @Override
            public void onClick(View v, MotionEvent pEvent) {
                if (effectType.equals("Link")) {
                    String isLink = dataName;
                    String[] strLinkArray = isLink.split("://");
                    boolean hasLink = false;
                    String[] header = new String[]{"ad","ads","link"};
                    // ad/ads/link prefixed addresses are opened externally as https
                    if (strLinkArray.length>1 && Arrays.asList(header).contains(strLinkArray[0])) {
                        hasLink = true;
                        isLink = "https://"+strLinkArray[1];
                    }
                    if (hasLink || isLink.endsWith(".pdf")) {
                        Intent urlIntent = new Intent("android.intent.action.VIEW", Uri.parse(isLink));
                        BookSetting.getInstance().startActivity(getContext(), urlIntent, false);
                    } else {
                        // other addresses open in the embedded WebView page
                        Intent webIntent = new Intent();
                        webIntent.setClass(getContext(), BookHtmlPageActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", isLink);
                        webIntent.putExtras(bundle);
                        BookSetting.getInstance().startActivity(getContext(), webIntent, false);
                    }
                } else
                if (effectType.equals("Tel")) {
                    alertFunction.showTel(getContext(), dataName);
                } else
                if (effectType.equals("Mail")) {
                    alertFunction.showMail(getContext(), dataName);
                }
            }
        };

    }

    @Override
    public void pause() {
        super.pause();
        mViewObjectClick = null;
    }

    @Override
    public void end() {

    }

    @Override
    public View getView() {
        return null;
    }

    /**
     * The handler is exposed only through getBtnSingleClick(); the view-level click stays null.
     */
    @Override
    public ViewSingleClick getViewSingleClick() {
        return null;
    }

    @Override
    public ViewDoubleClick getViewDoubleClick() {
        return null;
    }

    @Override
    public ViewTouch getViewTouch() {
        return null;
    }

    @Override
    public View getButtonView(int pIndex) {
        // A blank View serves as the tap target for each button index.
        return new View(getContext());
    }

    @Override
    public ViewSingleClick getBtnSingleClick() {
        return mViewObjectClick;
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
}
