/*
 * Styles an inflated header row: the constructor finds its icon and title, reads the menu text
 * color and paints the background, and setLayoutSize sizes the row and fills in the icon and text.
 * A null container, or one without a context, leaves every field null, and setLayoutSize then
 * returns without doing anything.
 */
package com.cydenix.jmbookstore.customView;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydenix.jmbookstore.Info.DeviceInfo;
import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.Info.ViewSetting;
import com.cydenix.jmbookstore.R;

public class JoyReaderHeaderBtnLayout
{
    View btn_container;
    ImageView header_icon;
    TextView header_title;
    Context context;
    int menuColor;

    public JoyReaderHeaderBtnLayout(View container)
    {
        if (container == null || container.getContext() == null)
            return;
        btn_container = container;
        header_icon = (ImageView) btn_container.findViewById(R.id.header_icon);
        header_title = (TextView) btn_container.findViewById(R.id.header_title);
        context = btn_container.getContext();

        menuColor = Values.getServerInfo().getMenuTextColor(context);
        btn_container.setBackgroundColor(context.getResources().getColor(R.color.joyreader_header_color));
    }

    public void setLayoutSize(String fontIcon, String headerTitle)
    {
        if (context == null)
            return;
        // Base sizes of 43, 24, 10 and 16 are scaled per device. The row fills the width at the
        // scaled height.
        int height = DeviceInfo.getSize(context).getIphone4Size(43);
        int imgSize = DeviceInfo.getSize(context).getIphone4Size(24);
        int margin = DeviceInfo.getSize(context).getIphone4Size(10);
        int txtSize = DeviceInfo.getSize(context).getIphone4Size(16);

        ViewSetting.LayoutSetting(btn_container, -1, height);
        ViewSetting.LayoutSetting(header_icon, imgSize, imgSize);

        ViewSetting.TextSetting(header_title, txtSize, menuColor, headerTitle);
        ViewSetting.setFontImageWithColor(header_icon, fontIcon, menuColor);

        // The icon and the title each get the same left margin.
        ViewSetting.MarginsSetting(header_icon, margin, 0, 0, 0);
        ViewSetting.MarginsSetting(header_title, margin, 0, 0, 0);
    }
}
