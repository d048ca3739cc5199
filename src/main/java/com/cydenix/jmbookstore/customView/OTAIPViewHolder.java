/*
 * Holds the views of one square grid tile that shows a title and an IP line over a background that
 * marks whether the tile is checked. The side length comes from the caller through img_width. The
 * text setters hide their view when given empty text.
 */
package com.cydenix.jmbookstore.customView;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydenix.jmbookstore.Info.DeviceInfo;
import com.cydenix.jmbookstore.Info.ViewSetting;
import com.cydenix.jmbookstore.R;

public class OTAIPViewHolder extends RecyclerView.ViewHolder {

    public TextView txt_title;
    public TextView txt_ip;
    public FrameLayout txt_container;
    public FrameLayout root_container;

    public OTAIPViewHolder(View v, int img_width) {
        super(v);

        root_container = (FrameLayout) v.findViewById(R.id.root_container);
        txt_container = (FrameLayout) v.findViewById(R.id.txt_container);
        txt_title = (TextView) v.findViewById(R.id.txt_title);
        txt_ip = (TextView) v.findViewById(R.id.txt_ip);

        int txtSize = DeviceInfo.getSize(v.getContext()).getIphone4Size(12);
        int imgRound = DeviceInfo.getSize(v.getContext()).getIphone4Size(10);

        // Three sides get half of the scaled 10 and one side gets none; integer division means a
        // scaled 15 gives 7 on each padded side.
        ViewSetting.PaddingSetting(root_container, imgRound /2, imgRound /2, 0, imgRound /2);
        // Both dimensions are img_width, so the tile is square.
        ViewSetting.LayoutSetting(root_container, img_width, img_width);
        ViewSetting.TextSetting(txt_title, txtSize, Color.WHITE, null);
        ViewSetting.TextSetting(txt_ip, txtSize, Color.WHITE, null);
    }

    /**
     * Only the text container's background changes; true selects main_menu_background and false
     * selects the unchecked variant.
     */
    public void setChecked(boolean flag) {
        if (flag)
            txt_container.setBackgroundResource(R.drawable.main_menu_background);
        else
            txt_container.setBackgroundResource(R.drawable.main_menu_background_unchecked);
    }

    public void setTitle(String title) {
        // TextUtils.isEmpty treats null as empty too, and GONE frees the row's space; the old text
        // stays in the view while it is hidden.
        if (!TextUtils.isEmpty(title)) {
            txt_title.setText(title);
            txt_title.setVisibility(View.VISIBLE);
        } else {
            txt_title.setVisibility(View.GONE);
        }
    }

    /**
     * Same rule as setTitle: null or empty text hides the IP line.
     */
    public void setIP(String title) {
        if (!TextUtils.isEmpty(title)) {
            txt_ip.setText(title);
            txt_ip.setVisibility(View.VISIBLE);
        } else {
            txt_ip.setVisibility(View.GONE);
        }
    }
}
