/*
 * Holds the views of one menu row and sizes them once, in the constructor, from device-scaled
 * reference values. The title colour and icon colour come from the server info. Callers fill the
 * row through setTitle, setIcon and setRight_arrow.
 */
package com.cydenix.jmbookstore.customView;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.joanzapata.iconify.IconDrawable;
import com.cydenix.jmbookstore.Info.DeviceInfo;
import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.Info.ViewSetting;
import com.cydenix.jmbookstore.R;

public class MenuRightViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout row_container;
    public ImageView row_icon;
    public TextView row_title;
    public ImageView right_arrow;

    public MenuRightViewHolder(View v) {
        super(v);

        // The sizes are scaled from reference values by DeviceInfo; only the title text size uses
        // getSizeWithPT instead of getIphone4Size.
        int rowHeight = DeviceInfo.getSize(v.getContext()).getIphone4Size(48);
        int rowIconSize = DeviceInfo.getSize(v.getContext()).getIphone4Size(20);
        int titleTextSize = DeviceInfo.getSize(v.getContext()).getSizeWithPT(11);
        int rowIconRightSize = DeviceInfo.getSize(v.getContext()).getIphone4Size(16);

        row_container = (LinearLayout) v.findViewById(R.id.row_container);
        row_title = (TextView) v.findViewById(R.id.row_title);
        row_icon = (ImageView) v.findViewById(R.id.row_icon);
        right_arrow = (ImageView) v.findViewById(R.id.right_arrow);

        ViewSetting.TextSetting(row_title, titleTextSize, Values.getServerInfo().getMenuTextColor(v.getContext()), null);
        ViewSetting.LayoutSetting(row_title, -2, rowIconSize);
        ViewSetting.LayoutSetting(row_container, -1, rowHeight);
        ViewSetting.LayoutSetting(row_icon, rowIconSize, rowIconSize);
        ViewSetting.MarginsSetting(row_icon, rowIconRightSize, 0, 0, 0);
        ViewSetting.MarginsSetting(row_title, rowIconRightSize, 0, 0, 0);
        // The arrow starts hidden; setRight_arrow only loads an image into it and never changes
        // this visibility.
        right_arrow.setVisibility(View.GONE);
    }

    public void setTitle(String title) {
        row_title.setText(title);
    }

    public void setIcon(String icon) {
        // The string is an Iconify icon key, drawn as an IconDrawable tinted with the server's
        // menu font-icon colour.
        row_icon.setImageDrawable(new IconDrawable(row_icon.getContext(), icon).color(Values.getServerInfo().getMenuFontIconColor(row_icon.getContext())));
    }

    public void setRight_arrow(int rightarrowId) {
        ViewSetting.displayImage(right_arrow, "drawable://" + rightarrowId);
    }
}
