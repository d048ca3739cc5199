/*
 * Shows a single layer image in a full-size ImageView and switches it between shown and gone.
 * setNewView loads the image synchronously through ImageLoader, from the book's image file start
 * plus path, and then makes the layer visible. setHideView makes it gone. The isClick and isFirst
 * flags make both methods act on their first call, and after that only when the state flips, so
 * repeated show calls don't reload the image.
 */
package com.symetor.maestro.effectviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.symetor.maestro.bean.BookSetting;
import com.nostra13.universalimageloader.core.ImageLoader;

public class LayerView extends LinearLayout {

    private ImageView imgView;
    private String path;
    private boolean isClick = true ;
    private boolean isFirst = true ;
    private float layerAlpha = 0.0f ;

    /**
     * Of the parameters, only context, path and rate are read here; rate is kept as layerAlpha.
     */
    public LayerView(Context context, String path, boolean simulate, boolean offset, final String[] step, float rate,
                     int posS) {
        super(context);
        this.path = path ;
        this.layerAlpha = rate ;
        imgView = new ImageView(context);
        imgView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imgView.setClickable(false);
        addView(imgView);
    }

    public void setNewView(){
        // Loads and shows only on the first call or after a hide; for example, show, show, hide,
        // show loads the image twice.
        if (!isClick || isFirst){
            Bitmap img = ImageLoader.getInstance().loadImageSync(BookSetting.getInstance().imageFileStart() + path, BookSetting.getInstance().getImageOpts());
            imgView.setImageBitmap(img);
            alphaAnim(true);
        }
        isClick = true ;
        isFirst = false ;
    }

    public void setHideView(){
        // Hides on the first call or after a show; a hide that follows a hide changes nothing.
        if (isClick || isFirst){
            alphaAnim(false);
        }
        isClick = false ;
        isFirst = false ;
    }

    /**
     * Once imgView is null, setNewView and setHideView must not reach alphaAnim, which
     * dereferences it.
     */
    public void destroy(){
        if (imgView != null){
            imgView.setImageBitmap(null);
        }
        imgView = null ;
    }

    private void alphaAnim(boolean show){
        if (show){
            // The container's alpha and the image's alpha are both reset to 1, so a layer that was
            // faded elsewhere shows fully.
            setAlpha(1.0f);
            setVisibility(View.VISIBLE);
            imgView.setAlpha(1.0f);
            imgView.setVisibility(View.VISIBLE);

        }else{
            imgView.setVisibility(View.GONE);
            setVisibility(View.GONE);
        }
    }
}
