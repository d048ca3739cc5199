/*
 * Binds one table-of-contents thumbnail row. It sizes the thumbnail to the row width while keeping
 * the image's aspect ratio, places and borders the container by selection state, and then loads
 * the image. Two static fields are shared by all instances: bpSize caches the first thumbnail's
 * pixel size for every later row, and staticChildHeight records the height of the last sized row
 * so a "spaceChild" row can fill the remaining height. Before any real row is sized, a spacer
 * takes the full childHeight.
 */
package com.symetor.maestro.holderview;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.symetor.maestro.R;
import com.symetor.maestro.bean.BookPageHolderBean;
import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.other.DeviceInfo;
import com.symetor.maestro.other.Img;
import com.symetor.maestro.other.ViewSetting;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class TocVerticalHolder extends RecyclerView.ViewHolder {
    public static int staticChildHeight = 0;
    int size, leftMagrin, rowWidth, borderSize;
    int padding = 0;
    Context mContext = null;
    public static int[] bpSize;
    private final RelativeLayout img_container;
    private final ImageView img_toc,img_blur, img_select_border;
    boolean isSubPageMode=false;

    public TocVerticalHolder(View itemView,boolean isSubpage) {
        super(itemView);
        this.isSubPageMode = isSubpage;
        size = 0;
        leftMagrin = 0;
        borderSize = 0;
        img_container = itemView.findViewById(R.id.img_container);
        img_toc = itemView.findViewById(R.id.img_toc);
        img_blur = itemView.findViewById(R.id.img_blur);
        img_select_border = itemView.findViewById(R.id.img_select_border);
        img_toc.setScaleType(ImageView.ScaleType.FIT_XY);
        if(isSubpage){
            size = DeviceInfo.getSize((Activity) itemView.getContext()).getSpecificSize(500);
            leftMagrin = 0;
        }else{

            // Outside sub-page mode four thumbnails share the screen width: if the width is 1080
            // and getSpecificSize(50) returns 50, size is 220 and the left margin (1080 - 880) / 4
            // is 50.
            size = (DeviceInfo.getSize((Activity) itemView.getContext()).getWidth() / 4)-DeviceInfo.getSize((Activity) itemView.getContext()).getSpecificSize(50);
            leftMagrin = (DeviceInfo.getSize((Activity) itemView.getContext()).getWidth() - (size* 4)) / 4;
        }

        borderSize = DeviceInfo.getSize((Activity) itemView.getContext()).getSpecificSize(20);
        rowWidth = size;
        // Integer division: a row width of 220 gives a padding of 7.
        padding = (int) (rowWidth / 30);
        img_toc.setAdjustViewBounds(true);
        mContext = itemView.getContext();
    }

    public void setPageName(String pageName) {
        img_toc.setTag(pageName);
    }

    public void setImageWithName(String pageName, boolean isSelect, boolean hideText, int childHeight) {
        // spacer row takes the height left over after the last real child
        if (pageName.equals("spaceChild")) {
            ViewSetting.LayoutSetting(img_container, 1, childHeight - staticChildHeight);
            ViewSetting.clearImageBg("", img_container, false);
            ViewSetting.clearImageBg("", img_blur, false);
            return;
        }

        int imgHeight, imgWidth;
        String img = BookSetting.getInstance().getBookThumb(pageName);
        BookPageHolderBean _holder = BookSetting.getInstance().getPageHolder(pageName);
        DisplayImageOptions smallOpts = BookSetting.getInstance().getImageOpts();

        if (isSelect) {
            Select();
        } else {
            unSelect();
        }

        if (_holder != null) {
            img = _holder.getBookThumb(pageName);
        }

        try {
            // The size is looked up only while the cache is empty or holds a zero, so all
            // thumbnails are laid out with the first image's dimensions.
            if (bpSize == null || bpSize[0] == 0 || bpSize[1] == 0) {
                bpSize = Img.getimgSize(mContext, img);
            }

            imgWidth = bpSize[0];
            imgHeight = bpSize[1];

            float tRatioW = rowWidth / (float) imgWidth;
            // Both axes use the width ratio, which keeps the aspect: a 600 by 800 image in a
            // 220-wide row becomes about 220 by 293.
            float tRatioH = tRatioW;
            int repaintWidth = (int) (tRatioW * (float) imgWidth),
                    repaintHeight = (int) (tRatioH * (float) imgHeight);

            ViewSetting.LayoutSetting(img_toc, repaintWidth, repaintHeight);


            int _top = 0;
            int selectBorderSize = borderSize;
            // An unselected row is pushed down by half the border and its container gets no border
            // allowance. A selected container grows by borderSize so the border drawable shows
            // around the thumbnail.
            if (!isSelect) {
                _top = borderSize / 2;
                selectBorderSize = 0;
            }

            ViewSetting.MarginsSetting(img_container,leftMagrin, padding + _top, 0, 0);
            ViewSetting.LayoutSetting(img_container, repaintWidth + selectBorderSize, repaintHeight + selectBorderSize);

            // Always counts the full border, whatever the selection, so the stored height does not
            // depend on which row was bound last.
            staticChildHeight = repaintHeight + padding + borderSize;

        } catch (Exception ex) {
            Log.e("debug_pmt", "setImageWithName: " + ex.getMessage());
        }

        // Runs even if sizing threw, so the thumbnail still loads with the views' previous layout.
        ImageLoader.getInstance().displayImage(BookSetting.getInstance().imageFileStart() + img, img_toc, smallOpts);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        img_toc.setOnClickListener(listener);
    }

    public void Select() {
        ViewSetting.clearImageBg("", img_blur,false);

        img_container.setBackgroundResource(R.drawable.toc_border);
    }

    public void unSelect() {
        img_blur.setBackgroundColor(0xFFFFFFFF);
        // A white overlay at alpha 150 of 255 dims unselected thumbnails; Select clears it.
        img_blur.getBackground().setAlpha(150);
        img_container.setBackgroundResource(0);
    }

}
