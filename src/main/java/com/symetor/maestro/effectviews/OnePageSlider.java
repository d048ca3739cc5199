/*
 * Shows one page image that can be panned both ways, using a vertical ScrollView that wraps a
 * HorizontalScrollView. The image loads asynchronously through ImageLoader and is scaled by rate,
 * then scaled down further if either side would exceed maxSize, and is set on the ImageView. About
 * 100 ms later, type picks which edge or corner of the image to scroll to. Touches go to both
 * scroll views, so one drag pans on both axes.
 */
package com.symetor.maestro.effectviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.symetor.maestro.bean.BookSetting;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class OnePageSlider extends ScrollView {
    final HorizontalScrollView view;
    int img_width;
    String img;
    Bitmap bitmap;
    int size_type = 0 ;
    ImageView imgView ;
    int img_height = 0 ;
    /**
     * Factor applied to the loaded bitmap's width and height before the maxSize cap.
     */
    float rate = 1.0f ;
    boolean isStop = false ;
    /**
     * Neither side of the scaled bitmap may exceed this many pixels.
     */
    int maxSize = 4096;

    public OnePageSlider(Context context, String url,float rate,final int type){
        super(context);
        view = new HorizontalScrollView(context);
        view.setFadingEdgeLength(0);
        view.setHorizontalScrollBarEnabled(false);
        view.setVerticalScrollBarEnabled(false);
        addView(view);
        img = url ;
        this.rate = rate ;
        setFadingEdgeLength(0);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        imgView = new ImageView(context);
        view.addView(imgView);
        ImageLoader.getInstance().loadImage(BookSetting.getInstance().imageFileStart() + img, BookSetting.getInstance().getImageOpts(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap b) {
                Bitmap map = b ;
                Matrix matrix = new Matrix();
                // For example, a 2000×1000 image at rate 3 gives 6000×3000.
                float w = ((float)b.getWidth())*rate ;
                float h = ((float)b.getHeight())*rate ;
                float actual_rate = 1.0f ;
                // keep both sides within maxSize
                if (w > maxSize || h > maxSize){
                    // Taking the smaller ratio keeps the aspect ratio and brings the longer side
                    // to maxSize; for 6000×3000 the ratios are 1.365 and 0.683, so the result is
                    // 4096×2048.
                    actual_rate = (float) Math.min((float)maxSize/h,(float)maxSize/w);
                    w *= actual_rate ;
                    h *= actual_rate ;
                }
                // The final size divided by the source size combines rate and the cap into one
                // scale; in the example that is 4096/2000 = 2.048 on both axes.
                matrix.postScale(w / b.getWidth(), h/ b.getHeight());
                try {
                    map = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
                    // createBitmap may hand back the source when no scaling is needed, so the
                    // source is recycled only when a separate bitmap was made.
                    if (map != b) {
                        b.recycle();
                        b = null;
                    }
                }catch (Exception e){
                    Runtime.getRuntime().gc();
                    Runtime.getRuntime().gc();
                }
                if(imgView != null){
                    imgView.setImageBitmap(map != null ? map : b);
                    // setScrollType reads the children's width and height, so the scroll is posted
                    // to run later, after the new bitmap has had time to be laid out.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(OnePageSlider.this.view != null)
                                setScrollType(OnePageSlider.this.view,type);
                        }
                    }, 100);
                }
                else
                {
                    // When destroy has already cleared imgView, the loaded bitmap is recycled
                    // instead of shown.
                    if(b != null && !b.isRecycled()){
                        b.recycle();
                    }
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }


    /**
     * pos 1 goes to the bottom, 2 to the right edge and 3 to the bottom-right; any other value, 0
     * included, leaves the view at the top-left. Offsets past the end are clamped to the furthest
     * scroll position.
     */
    public void setScrollType(HorizontalScrollView v, int pos) {
        if (pos == 1) {
            scrollTo(0, getChildAt(0).getHeight());
        } else if (pos == 2) {
            v.scrollTo(v.getChildAt(0).getWidth(), 0);
        } else if (pos == 3) {
            v.scrollTo(v.getChildAt(0).getWidth(), 0);
            scrollTo(0, getChildAt(0).getHeight());
        }
    }
    public void destroy(){
        if (bitmap != null && !bitmap.isRecycled()){
            bitmap.recycle();
        }
        bitmap = null ;
        imgView = null ;
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Passing the event to the inner horizontal view as well as to this vertical one lets a
        // diagonal drag scroll both. Returning true keeps the rest of the gesture coming here.
        view.onTouchEvent(ev);
        super.onTouchEvent(ev);
        return true ;
    }
}
