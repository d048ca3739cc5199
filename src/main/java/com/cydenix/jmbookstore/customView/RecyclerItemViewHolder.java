/*
 * Binds one book entry in a RecyclerView list: a cover ImageView, up to four single-line text rows
 * inside a container, and a DownloadCoverLayout built over the same item view. setImageSize should
 * be called first, because it stores the row height that calTextSize later uses. The text setters
 * then decide which rows are shown. calTextSize must run after them because it counts the visible
 * rows. setImage tags the cover view with its URL before the image is displayed, and setTag puts
 * the URL on the whole item view.
 */
package com.cydenix.jmbookstore.customView;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydenix.jmbookstore.Info.ViewSetting;
import com.cydenix.jmbookstore.R;

public class RecyclerItemViewHolder extends RecyclerView.ViewHolder {

    public ImageView img_item;
    public TextView txt_item;
    public TextView txt_author;
    public TextView txt_publisher;
    public TextView txt_readdate;
    LinearLayout txt_container;
    /**
     * Row height stored by setImageSize; it stays 0 until that call, and calTextSize would then
     * compute a text size of 0.
     */
    int height;


    View itemView;
    DownloadCoverLayout downloadLayout;

    public RecyclerItemViewHolder(View itemview) {
        super(itemview);
        this.itemView = itemview;
        // The download overlay is built from the whole item view, and its size, margin, padding
        // and text size all follow this holder's setters.
        downloadLayout = new DownloadCoverLayout(this.itemView);

        txt_container = (LinearLayout) itemview.findViewById(R.id.txt_container);
        txt_item = (TextView) itemview.findViewById(R.id.txt_item);
        img_item = (ImageView) itemview.findViewById(R.id.img_item);
        txt_author = (TextView) itemview.findViewById(R.id.txt_author);
        txt_publisher = (TextView) itemview.findViewById(R.id.txt_publisher);
        txt_readdate = (TextView) itemview.findViewById(R.id.txt_readdate);

        // Each field shows a single line and does not wrap, which matches the single text size
        // computed in calTextSize.
        txt_item.setSingleLine();
        txt_author.setSingleLine();
        txt_publisher.setSingleLine();
        txt_readdate.setSingleLine();
    }


    public void setImageSize(int height, int width, int padding, int margin) {
        this.height = height;
        ViewSetting.LayoutSetting(img_item, width, height);
        ViewSetting.LayoutSetting(txt_container, ViewGroup.LayoutParams.MATCH_PARENT, height);
        // The text container gets no left padding; its top, right and bottom use the given
        // padding.
        ViewSetting.PaddingSetting(txt_container, 0, padding, padding, padding);

        downloadLayout.setLayoutSize(width, height);
        downloadLayout.setLayoutMargin(margin, margin, margin, margin);
        downloadLayout.setLayoutPadding(padding, padding, padding, padding);

    }

    public void setTitle(String title) {
        // A null or empty title hides the row with GONE, so calTextSize leaves it out of its
        // count.
        if (TextUtils.isEmpty(title)) {
            txt_item.setText("");
            txt_item.setVisibility(View.GONE);
        } else {
            txt_item.setVisibility(View.VISIBLE);
            txt_item.setText(title);
        }
    }

    public void setAuthor(String author) {
        if (TextUtils.isEmpty("")) {
            txt_author.setText("");
            txt_author.setVisibility(View.GONE);
        } else {
            txt_author.setVisibility(View.VISIBLE);
            txt_author.setText("");
        }
    }

    public void setPublisher(String publisher) {
        // Same rule as setTitle: a null or empty publisher hides the row.
        if (TextUtils.isEmpty(publisher)) {
            txt_publisher.setText("");
            txt_publisher.setVisibility(View.GONE);
        } else {
            txt_publisher.setVisibility(View.VISIBLE);
            txt_publisher.setText(publisher);
        }
    }

    public void setReadDate(long lastReadDate) {
        txt_readdate.setVisibility(View.GONE);
        txt_readdate.setText("");
    }

    public void calTextSize() {
        // Counts the text rows that are currently VISIBLE, from 0 to 4.
        int textLineHeight = 0;
        if (txt_item.getVisibility() == View.VISIBLE) {
            textLineHeight++;
        }
        if (txt_author.getVisibility() == View.VISIBLE) {
            textLineHeight++;
        }
        if (txt_publisher.getVisibility() == View.VISIBLE) {
            textLineHeight++;
        }
        if (txt_readdate.getVisibility() == View.VISIBLE) {
            textLineHeight++;
        }

        // Integer arithmetic truncates, so a height of 250 with three visible rows gives 250 * 3 /
        // 4 = 187.
        int textSize = height * textLineHeight / 4;
        ViewSetting.TextSetting(txt_item, textSize, Color.BLACK, null);
        ViewSetting.TextSetting(txt_author, textSize, Color.BLACK, null);
        ViewSetting.TextSetting(txt_publisher, textSize, Color.BLACK, null);
        ViewSetting.TextSetting(txt_readdate, textSize, Color.BLACK, null);

        // The overlay text uses the same size as the rows, so it must be recomputed whenever row
        // visibility changes.
        downloadLayout.setTextSize(textSize);
    }

    public void setImage(String url, int padding) {

        // The cover is cleared for this URL, and the URL is stored as the view's tag, before
        // displayImage is called.
        ViewSetting.clearImageBg(url, img_item, false);
        img_item.setTag(url);

        ViewSetting.displayImage(img_item, url);
        ViewSetting.PaddingSetting(img_item, padding, padding, padding, padding);
    }

    public DownloadCoverLayout getDownloadCoverLayout() {
        return downloadLayout;

    }

    public void setTag(String url) {
        itemView.setTag(url);
    }
}
