/*
 * Holds a single white title label for a settings list row, with its text size scaled to the
 * device once when the holder is built; setTitle only changes the text.
 */
package com.cydenix.jmbookstore.customView;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydenix.jmbookstore.Info.DeviceInfo;
import com.cydenix.jmbookstore.Info.ViewSetting;
import com.cydenix.jmbookstore.R;

public class SettingViewHolder extends RecyclerView.ViewHolder {

    public TextView txt_title;

    public SettingViewHolder(View itemview) {
        super(itemview);

        txt_title = (TextView) itemview.findViewById(R.id.txt_title);

        // The size is derived from the fixed value 80.0 through DeviceInfo's per-device scaling.
        int textSize = DeviceInfo.getSize(itemview.getContext()).getSpecificSize(80.0);
        ViewSetting.TextSetting(txt_title, textSize, Color.WHITE, null);

        txt_title.setTextColor(Color.WHITE);

    }

    public void setTitle(String title) {
        txt_title.setText(title);
    }
}
