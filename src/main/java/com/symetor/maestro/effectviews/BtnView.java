/*
 * Image button with two display modes picked by type: mode 1 dims the off image to layerAlpha and
 * restores full opacity, mode 2 swaps between the on and off images or hides the view. setBtnShow
 * and setBtnHide flip the isClick flag and redraw only when the state really changes, except on
 * the very first call to either, which always redraws.
 */
package com.symetor.maestro.effectviews;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.symetor.maestro.bean.BookSetting;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BtnView extends AppCompatImageView {
    private String filePath;
    private String btnOff;
    private String btnOn;
    private int type;
    private float layerAlpha;
    private boolean isClick = true;
    private boolean isFirst = true;
    public BtnView(Context context, String filePath,String[] btnArray,float layerAlpha,int type) {
        super(context);
        this.layerAlpha = layerAlpha;
        this.filePath = filePath;
        // btnArray needs at least two entries, the off image first and the on image second; each
        // path is imageFileStart() + filePath + name, with no separator added.
        this.btnOff = btnArray[0];
        this.btnOn = btnArray[1];
        this.type = type;
        ImageLoader.getInstance().displayImage(BookSetting.getInstance().imageFileStart() + filePath + btnOff, this, BookSetting.getInstance().getImageOpts());
    }

    /**
     * show btn image and hide default image
     */
    public void setBtnShow(){
        // Repeat calls are skipped: after a show, another show does nothing until a hide comes
        // between.
        if(!isClick || isFirst){
            Log.d("debug_pmt","setBtnShow");
            if(type == 1){
                this.setAlpha(1.0f);
                ImageLoader.getInstance().displayImage(BookSetting.getInstance().imageFileStart() + filePath + btnOff, this, BookSetting.getInstance().getImageOpts());
            }else if(type == 2){
                this.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(BookSetting.getInstance().imageFileStart() + filePath + btnOn, this, BookSetting.getInstance().getImageOpts());
            }
        }
        isFirst = false;
        isClick = true;
    }

    /**
     * hide btn image and show default image
     */
    public void setBtnHide(){
        if(isClick || isFirst){
            Log.d("debug_pmt","setBtnHide");
            if(type == 1){
                this.setAlpha(layerAlpha);
            }else if(type == 2){
                // On the first hide, mode 2 always goes invisible instead of showing the off
                // image, as it does when btnOff is empty; so a new view that is hidden and then
                // shown turns visible with the on image. Any other type value only updates the
                // flags.
                if(!btnOff.isEmpty() && !isFirst){
                    ImageLoader.getInstance().displayImage(BookSetting.getInstance().imageFileStart() + filePath + btnOff, this, BookSetting.getInstance().getImageOpts());
                }else{
                    this.setVisibility(View.INVISIBLE);
                }
            }
        }
        isFirst = false;
        isClick = false;
    }

    public int getType() {
        return type;
    }

    public boolean IsClicked(){
        return isClick;
    }
    public void destroy(){
        filePath = null;
        btnOff = null;
        btnOn = null;
    }

}
