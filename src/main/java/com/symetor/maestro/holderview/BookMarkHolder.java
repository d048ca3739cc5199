/*
 * Holds one bookmark row: a page thumbnail and a delete icon drawn from an icon font. The
 * constructor sizes both views from device-relative sizes. The caller wires separate click
 * listeners for opening and deleting, and setBookMarkImage loads the thumbnail for a page name.
 */
package com.symetor.maestro.holderview;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.symetor.maestro.R;
import com.symetor.maestro.bean.BookPageHolderBean;
import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.other.DeviceInfo;
import com.symetor.maestro.other.ViewSetting;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BookMarkHolder extends RecyclerView.ViewHolder {
    public ImageView img_bookmark, img_bookmark_del;

    public BookMarkHolder(View itemView) {
        super(itemView);
        img_bookmark = itemView.findViewById(R.id.img_bookmark);
        img_bookmark_del = itemView.findViewById(R.id.img_bookmark_del);
        ViewSetting.setFontImageWithOutPadding(img_bookmark_del, "hhcIcon_close");

        // The item view's context must be an Activity for these casts. The thumbnail is laid out
        // at size by twice size, and the delete icon is square.
        int size = DeviceInfo.getSize((Activity) itemView.getContext()).getSpecificSize(100);
        int del_size = DeviceInfo.getSize((Activity) itemView.getContext()).getSpecificSize(90);
        ViewSetting.LayoutSetting(img_bookmark, size, size * 2);
        ViewSetting.LayoutSetting(img_bookmark_del, del_size, del_size);
    }

    public void setBookMarkImageClickListener(View.OnClickListener listener) {
        img_bookmark.setOnClickListener(listener);
    }

    public void setDeleteClickListener(View.OnClickListener listener) {
        img_bookmark_del.setOnClickListener(listener);
    }

    public void setBookMarkImage(String pagename) {
        String img = BookSetting.getInstance().getBookThumb(pagename);
        // A page holder's own thumbnail, when a holder exists for the page, takes precedence over
        // the book-level thumbnail.
        BookPageHolderBean _holder = BookSetting.getInstance().getPageHolder(pagename);
        if (_holder != null) {
            img = _holder.getBookThumb(pagename);
        }
        ViewSetting.clearImageBg(pagename, img_bookmark,false);
        ImageLoader.getInstance().displayImage(BookSetting.getInstance().imageFileStart() + img, img_bookmark,BookSetting.getInstance().getImageOpts());
    }

}
