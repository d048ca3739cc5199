/*
 * Offers a wallpaper image that opens full screen when its button is tapped and can be saved to
 * the device's picture gallery. process builds a full-screen dialog holding a zoomable image and a
 * download button. It wires the taps so that a tap on the image closes the dialog and a tap on the
 * download button loads the image again and inserts it into the media store. The host's button
 * click runs getBtnSingleClick, which loads both images, sets the container as the dialog content
 * and shows it. getView returns null, so the effect has no inline view, and pause dismisses the
 * dialog and drops its references.
 */
package com.symetor.maestro.effectaction;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.symetor.maestro.R;
import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.builders.EffectAction;
import com.symetor.maestro.data.ReaderValues;
import com.symetor.maestro.interfaces.EffectActionInterface;
import com.symetor.maestro.interfaces.ViewDoubleClick;
import com.symetor.maestro.interfaces.ViewSingleClick;
import com.symetor.maestro.interfaces.ViewTouch;
import com.symetor.maestro.photoview.PhotoViewAttacher;
import com.symetor.maestro.widgets.AlertFunction;
import com.symetor.maestro.widgets.CapturePhotoUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class WallPaperAction extends EffectActionInterface {
    Dialog dialog;
    FrameLayout wallPaperContainer;
    ImageView wallPaperImage;
    ImageView donwloadBtn;
    /**
     * Adds zoom and tap handling to wallPaperImage; it is refreshed with update once a new bitmap
     * is shown, and released with cleanup in pause.
     */
    PhotoViewAttacher mAttacher;
    /**
     * Built in process and read by both the full-screen display and the download.
     */
    String wallPaperPath;
    /**
     * Set to null in pause, so a download finishing afterwards skips the completion alert.
     */
    AlertFunction alert;
    public WallPaperAction(EffectAction builder) {
        super(builder);
    }

    @Override
    public void process() {
        alert = new AlertFunction();
        wallPaperContainer = new FrameLayout(getContext());
        wallPaperImage = new ImageView(getContext());
        donwloadBtn = new ImageView(getContext());
        // The button is a third of the screen width wide and 1/3.9 of that tall; with a 1080-pixel
        // width that is 360 by 92 pixels, since 360 / 3.9 = 92.3 is cut to an int.
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(ReaderValues.getScreenWidth()/3,(int)((ReaderValues.getScreenWidth()/3)/3.9));

        params.gravity= Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
        // Integer division again: 360 / 15 gives a 24-pixel gap above the bottom edge.
        params.bottomMargin = (ReaderValues.getScreenWidth()/3)/15;

        wallPaperContainer.addView(wallPaperImage, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        wallPaperContainer.addView(donwloadBtn,params);
        mAttacher = new PhotoViewAttacher(wallPaperImage);
        // A fullscreen theme without a title bar, so the container covers the whole screen.
        dialog = new Dialog(getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        wallPaperPath = BookSetting.getInstance().imageFileStart() + getBookInfo().getBookPath() + "/" + getEffect().getDataName();
        mAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                dialog.dismiss();
            }
        });

        donwloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageLoader.getInstance().loadImage(wallPaperPath, new ImageLoadingListener() {
                    // This ProgressDialog is the listener's own field and hides the outer dialog
                    // inside these callbacks; it is made when loading starts and dismissed on
                    // failure, completion or cancel.
                    ProgressDialog dialog;
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        dialog = ProgressDialog.show(getContext(),getContext().getString(R.string.processDialogTitle), getContext().getString(R.string.downlaodImageInfo), true);
                    }
                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        dialog.dismiss();
                    }
                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        // The bitmap is inserted with an empty title and description.
                        CapturePhotoUtils.insertImage(getContext().getContentResolver(), bitmap, "", "");
                        dialog.dismiss();
                        if (alert != null) {
                            alert.alert(getContext(),getContext().getString(R.string.downlaodImageFinish),getContext().getString(R.string.ok));
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    @Override
    public void start() {

    }

    @Override
    public void pause() {
        super.pause();
        if(wallPaperContainer != null) wallPaperContainer.removeAllViews();
        // dialog is dismissed without a null check, so pause expects process to have run first.
        dialog.dismiss();
        dialog = null;
        wallPaperContainer = null;
        wallPaperImage = null;
        // cleanup releases the attacher's hold on the image before the reference is dropped.
        if(mAttacher!=null){
            mAttacher.cleanup();
            mAttacher = null;
        }
        alert = null;
    }

    @Override
    public void end() {

    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public ViewSingleClick getViewSingleClick() {
        return null;
    }

    @Override
    public ViewTouch getViewTouch() {
        return null;
    }

    @Override
    public ViewDoubleClick getViewDoubleClick() {
        return null;
    }

    @Override
    public View getButtonView(int index) {
        // A plain new View is returned for every index, and the click handler below does not look
        // at it.
        return new View(getContext());
    }

    @Override
    public ViewSingleClick getBtnSingleClick() {
        return new ViewSingleClick() {
            @Override
            public void onClick(View view, MotionEvent event) {
                ImageLoader.getInstance().displayImage("drawable://"+ R.drawable.btn_download,donwloadBtn, BookSetting.getInstance().getImageOpts());
                ImageLoader.getInstance().displayImage(wallPaperPath,wallPaperImage, BookSetting.getInstance().getImageOpts(), new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        // mAttacher is null if pause ran before the load finished.
                        if (mAttacher != null) {
                            mAttacher.update();
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
                // The same container object is set as the dialog content on every click.
                dialog.setContentView(wallPaperContainer);
                dialog.show();
            }
        };
    }

    @Override
    public ViewTouch getBtnTouch() {
        return null;
    }

    @Override
    public ViewDoubleClick getBtnDoubleClick() {
        return null;
    }

    @Override
    public void pauseBtn(View view) {

    }
}
