/*
 * Holds a RecyclerView header row. It looks up the header container once and applies the height
 * passed in through ViewSetting, with -1 given for the width.
 */
package com.cydenix.jmbookstore.customView;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.cydenix.jmbookstore.Info.ViewSetting;
import com.cydenix.jmbookstore.R;

public class HeaderViewHolder extends RecyclerView.ViewHolder {
    FrameLayout header_conatiner;

    public HeaderViewHolder(View itemView, int height) {
        super(itemView);
        header_conatiner = itemView.findViewById(R.id.header_conatiner);
        ViewSetting.LayoutSetting(header_conatiner, -1, height);
    }
}
