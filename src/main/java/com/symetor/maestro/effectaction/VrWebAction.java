/*
 * Shows a panorama image through a bundled HTML 360 viewer inside a toggleable web layer. process
 * makes sure the viewer page is unpacked under the book's vrobject/360 folder and copies the
 * effect's image there as image.jpg. It then opens 360.html with that file name in the URL
 * fragment. The HtmlView lives from process until pause destroys it, and the view and button
 * selection callbacks act on it in between. Button clicks go to the toggle listener together with
 * the layer number as group id, so the listener decides which member of the group is shown.
 */
package com.symetor.maestro.effectaction;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.bean.ViewObject;
import com.symetor.maestro.builders.EffectAction;
import com.symetor.maestro.data.Decompress;
import com.symetor.maestro.effectviews.BtnView;
import com.symetor.maestro.effectviews.HtmlView;
import com.symetor.maestro.interfaces.EffectActionInterface;
import com.symetor.maestro.interfaces.EffectToggleActionInterface;
import com.symetor.maestro.interfaces.EffectToggleClickListener;
import com.symetor.maestro.interfaces.ViewDoubleClick;
import com.symetor.maestro.interfaces.ViewSingleClick;
import com.symetor.maestro.interfaces.ViewTouch;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VrWebAction extends EffectActionInterface implements EffectToggleActionInterface {
    /**
     * ViewSelected and ViewUnSelected use this field without a null check, so they expect process
     * to have run and pause not yet.
     */
    HtmlView mWebView;
    /**
     * Null until setEffectToggleClickListener is called, and button clicks are dropped while it is
     * null.
     */
    EffectToggleClickListener mEffectToggleClickListener;

    public VrWebAction(EffectAction builder) {
        super(builder);
    }

    @Override
    public void process() {
        String dataPath = BookSetting.getInstance().imageFileStart()+getBookInfo()+"/"+getEffect().getDataName();
        dataPath = dataPath.replace("file:///","/");
        String assetPath = BookSetting.getInstance().imageFileStart()+getBookInfo().getBookPath();
        assetPath = assetPath.replace("file:///","/");

        String assetName = getEffect().getDataName();
        // The existence of 360.html marks the viewer as unpacked, so the zip is extracted at most
        // once per book folder while that file stays.
        if (!new File(assetPath+"/vrobject/360/360.html").exists())
            Decompress.unzipFromAssets(getContext(), "360vr.zip", assetPath + "/vrobject/360");

        // The copy always has the same name, so each panorama in the book overwrites the previous
        // image.jpg before the page loads it.
        String image = assetPath+"/vrobject/360/image.jpg";
        String source = assetPath+"/"+getEffect().getDataName();
        File tmpFileImage = new File("image.jpg");
        if (tmpFileImage.exists()) tmpFileImage.delete();
        // Copy the panorama image next to the extracted 360 viewer page
        try (InputStream in = new FileInputStream(new File(source));
             OutputStream out = new FileOutputStream(new File(image))) {
            // Copies in 1 KB chunks, writing only the bytes each read returned; on an IOException
            // the trace is printed and the page is still opened.
            byte[] buffer = new byte[1024];
            int read;

            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        if (!tmpFileImage.exists()) Log.d("debug_pmt", "Prepare tmpFileImage: failed");
        // The text after '#' tells the page which image to show, giving
        // .../vrobject/360/360.html#image.jpg.
        assetPath = assetPath+"/vrobject/360"+"/360.html#"+"image.jpg";
        mWebView = new HtmlView(getContext(), assetPath, getEffect().webHideBg(), getEffect().layerAlpha(), 1.0);
    }

    @Override
    public void start() {

    }

    @Override
    public void pause() {
        super.pause();
        if (mWebView != null) mWebView.destroy();
        mWebView = null;
    }

    @Override
    public void end() {

    }

    @Override
    public View getView() {
        return mWebView;
    }

    @Override
    public View getButtonView(int index) {
        // Built from the index-th entry of getMoreClickBtns, so index must be within that list.
        return new BtnView(getContext(), getBookInfo().getBookPath() + "/", getEffect().getMoreClickBtns().get(index), getEffect().layerAlpha(), 2);
    }

    @Override
    public ViewSingleClick getViewSingleClick() {
        return new ViewSingleClick() {
            @Override
            public void onClick(View view, MotionEvent event) {
            }
        };
    }

    @Override
    public ViewSingleClick getBtnSingleClick() {
        return new ViewSingleClick() {
            @Override
            public void onClick(View view, MotionEvent event) {
                if (mEffectToggleClickListener != null) {
                    mEffectToggleClickListener.onClick((BtnView) view, getGroupId(), VrWebAction.this, event);
                }
            }
        };
    }

    @Override
    public String getGroupId() {
        // Actions on the same layer number share a group id.
        return getEffect().getLayerNum();
    }

    @Override
    public boolean IsFirstItemShow() {
        return false;
    }

    @Override
    public boolean isOnLayout() {
        return true;
    }

    @Override
    public boolean IsFirstProcess() {
        return true;
    }

    @Override
    public void ViewSelected() {
        mWebView.setNewView();
    }

    @Override
    public void ViewUnSelected() {
        mWebView.setHideView();
    }

    @Override
    public void BtnSelected(View view) {
        if (!(view instanceof BtnView)) return;
        ((BtnView) view).setBtnShow();
    }

    @Override
    public void BtnUnSelected(View view) {
        if (!(view instanceof BtnView)) return;
        ((BtnView) view).setBtnHide();
    }

    @Override
    public void setEffectToggleClickListener(EffectToggleClickListener listener) {
        this.mEffectToggleClickListener = listener;
    }

    @Override
    public ViewTouch getViewTouch() {
        return new ViewTouch() {
            @Override
            public void onTouch(ViewObject viewObject, MotionEvent event) {
                viewObject.getView().onTouchEvent(event);
            }
        };
    }

    @Override
    public ViewDoubleClick getViewDoubleClick() {
        return null;
    }

    @Override
    public ViewTouch getBtnTouch() {
        return null;
    }

    @Override
    public ViewDoubleClick getBtnDoubleClick() {
        return null;
    }

    /**
     * The cast expects a BtnView, such as one made by getButtonView.
     */
    @Override
    public void pauseBtn(View view) {
        ((BtnView)view).destroy();
    }

    @Override
    public boolean HasToggleBtn() {
        return getEffect().HasToggle();
    }
}
