/*
 * Crossfading image gallery built from two stacked ImageViews, one per FadeImg value. nextImage
 * advances the page with wrap-around, loads it into the idle view with a 300 ms fade-in while
 * fading the other out, and showImage remembers which view is now in front. When delayTime is
 * between 51 and 60099 milliseconds the constructor starts a Handler loop that calls nextImage at
 * that interval; destroy cancels the loop and drops the views.
 */
package com.symetor.maestro.effectviews;

import android.content.Context;
import android.os.Handler;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.symetor.maestro.bean.BookSetting;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

public class ClickListView extends FrameLayout {
    /**
     * dataNames must hold at least one name, because init shows page 0 at once by indexing
     * imageList.
     */
    public ClickListView(Context context, String dataName, String[] dataNames, int delayTime,float alpha) {
        super(context);
        this.delayTime = delayTime;
        this.alpha = alpha;
        init(dataName,dataNames);
        // Both bounds are exclusive, so a delay of 50 or 60100 leaves the gallery manual.
        if(delayTime > 50 && delayTime <60100)
            slideShow();
    }

    HashMap<FadeImg, ImageView> imageViewCollection;
    String[] imageList;
    private int currenPage = 0;
    private int totalPage = 0;
    /**
     * Field initializers run before the constructor body, so these defaults do not overwrite the
     * values assigned there.
     */
    private int delayTime = 0;
    private boolean isAutoPlay = false;
    private float alpha = 0;
    private FadeImg currenFadeImg;

    private void init(String filePath,String []imgNames) {
        imageViewCollection = new HashMap<>();
        imageList = new String[imgNames.length];
        for (int i = 0; i < imageList.length; i++) {
            // With dataName "img" and names {"a.png"} the entry is "img/a.png"; imageFileStart()
            // is prefixed only when loading.
            imageList[i] = filePath + "/" +  (imgNames[i]);
        }
        currenFadeImg = FadeImg.IMGONE;
        totalPage = imageList.length;
        FadeImg[] allImg = FadeImg.values();
        // Views are added in enum order, so the IMGTWO view is drawn above the IMGONE view in the
        // frame.
        for (FadeImg imgSelector : allImg) {
            ImageView imgView = new ImageView(getContext());
            imageViewCollection.put(imgSelector, imgView);
            addView(imgView);
        }
        showImage(currenFadeImg, currenPage);
    }


    public void nextImage() {
        // Calling slideShow here restarts the timer, so a manual advance during auto play pushes
        // the next automatic one a full delay away.
        if (isAutoPlay) {
            slideShow();
        }
        // With three pages the index runs 0, 1, 2, 0.
        if (currenPage >= totalPage - 1) {
            currenPage = 0;
        } else {
            currenPage++;
        }
        if (currenFadeImg == FadeImg.IMGONE) {
            showImage(FadeImg.IMGTWO, currenPage);
            hideImage(FadeImg.IMGONE);
        } else {
            showImage(FadeImg.IMGONE, currenPage);
            hideImage(FadeImg.IMGTWO);
        }

    }

    private void showImage(final FadeImg fadeImg, int position) {
        if(getImageVeiw(fadeImg) == null ){
            return;
        }
        currenFadeImg = fadeImg;
        Animation animation = new AlphaAnimation(0, 1);
        animation.setDuration(300);
        getImageVeiw(fadeImg).setVisibility(VISIBLE);
        ImageLoader.getInstance().displayImage(BookSetting.getInstance().imageFileStart() + getImage(currenPage), getImageVeiw(fadeImg), BookSetting.getInstance().getImageOpts());
        getImageVeiw(fadeImg).setAnimation(animation);
    }

    private void hideImage(final FadeImg fadeImg) {
        if(getImageVeiw(fadeImg) == null ){
            return;
        }
        Animation animation = new AlphaAnimation(1, 0);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                try {
                    // Runs after the fade-out ends; if destroy has already dropped the view map,
                    // the lookup yields null and the resulting exception is swallowed.
                    getImageVeiw(fadeImg).setVisibility(GONE);
                    getImageVeiw(fadeImg).setImageResource(0);
                }catch (Exception ex){

                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });

        animation.setDuration(300);
        getImageVeiw(fadeImg).setAnimation(animation);
    }

    private String getImage(int position) {
        if (imageList == null) {
            return "";
        }
        return imageList[position];
    }

    private ImageView getImageVeiw(FadeImg fadeImg) {
        if (imageViewCollection == null) {
            return null;
        }
        return imageViewCollection.get(fadeImg);
    }


    public enum FadeImg {
        IMGONE, IMGTWO
    }


    private Runnable runnable;
    private Handler handler;

    private void slideShow() {
        isAutoPlay = true;
        if (handler == null) {
            // The no-argument Handler binds to the looper of the creating thread, so the view must
            // be built on a thread with a looper, normally the UI thread.
            handler = new Handler();
        }
        if (runnable == null) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    nextImage();
                    // nextImage has already reposted through slideShow; this call still leaves a
                    // single pending run, because slideShow removes any queued run before posting.
                    slideShow();
                }
            };
        }
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, delayTime);
    }


    private void clearAnim(ImageView imageView) {
        if(imageView == null){
            return;
        }
        Animation animation = imageView.getAnimation();
        if (animation != null) {
            animation.cancel();
        }
        imageView.clearAnimation();
    }

    public void destroy() {
        if(handler!=null)
            handler.removeCallbacksAndMessages(null);
        handler = null;
        runnable = null;
        if (imageViewCollection != null) {
            for (ImageView animation : imageViewCollection.values()) {
                clearAnim(animation);
            }
            imageViewCollection.clear();
            imageViewCollection = null;
        }
        if (imageList != null) {
            imageList = null;
        }
    }
}
