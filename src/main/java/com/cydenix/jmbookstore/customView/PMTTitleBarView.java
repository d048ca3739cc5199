/*
 * Sets up a top bar from a PMTTitleBuilder: finds the views, applies visibility, font icons,
 * sizes, colours and click handlers. The two main buttons fall back to app-wide actions when the
 * builder has no listener for them, while the two secondary buttons do nothing without one.
 * setTitle, showLeftBtn and showRightBtn adjust the bar afterwards, so they need setBuilder to
 * have run and destroy not to have run yet.
 */
package com.cydenix.jmbookstore.customView;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydenix.jmbookstore.Info.DeviceInfo;
import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.Info.ViewSetting;
import com.cydenix.jmbookstore.MainActivity;
import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.builders.PMTTitleBuilder;

public class PMTTitleBarView {
    /**
     * Kept because the click handlers read their listeners from the builder at click time, not
     * when setBuilder runs.
     */
    PMTTitleBuilder mybuilder;

    TextView title_txt;
    ImageView right_img;
    ImageView left_img;
    ImageView left_img2;
    ImageView right_img2;
    View layout_container;
    View topBar_underline;

    /**
     * set up the top bar layout
     *
     * @param parentView - TopBar root view
     * @param builder    - PMTTitleBuilder describing the top bar
     */
    public void setBuilder(final View parentView, PMTTitleBuilder builder) {

        mybuilder = builder;

        // Integer.MAX_VALUE marks "no title colour set"; it is replaced in the builder itself with
        // the server's title colour.
        if (mybuilder.getTitleColor() == Integer.MAX_VALUE)
            mybuilder.setTitleColor(Values.getServerInfo().getTitleColor(parentView.getContext()));

        int bartHeight = Values.getTabHeight(parentView.getContext());
        int TextSize = DeviceInfo.getSize(parentView.getContext()).getIphone4Size(18);
        int img_width = DeviceInfo.getSize(parentView.getContext()).getIphone4Size(15);

        layout_container = (View) parentView.findViewById(R.id.topbar_layout);
        layout_container.setVisibility(View.VISIBLE);

        topBar_underline = (View) parentView.findViewById(R.id.topBar_underline);
        title_txt = (TextView) parentView.findViewById(R.id.title_txt);
        left_img = (ImageView) parentView.findViewById(R.id.left_img);
        left_img2 = (ImageView) parentView.findViewById(R.id.left_img2);
        right_img = (ImageView) parentView.findViewById(R.id.right_img);
        right_img2 = (ImageView) parentView.findViewById(R.id.right_img2);

        // The secondary buttons start INVISIBLE so they keep their space, and each is made visible
        // only when its flag is set.
        left_img2.setVisibility(View.INVISIBLE);
        right_img2.setVisibility(View.INVISIBLE);

        if (mybuilder.isShowUnderline())
            topBar_underline.setVisibility(View.VISIBLE);
        else
            topBar_underline.setVisibility(View.GONE);

        if (mybuilder.isShowSecLeftBtn())
            left_img2.setVisibility(View.VISIBLE);

        if (mybuilder.isShowSecRightBtn())
            right_img2.setVisibility(View.VISIBLE);

        // The icons are set whatever the visibility, so later showing a button needs no extra
        // setup.
        ViewSetting.setTitleViewFontIcon(left_img2, mybuilder.getLeftSecIcon(), mybuilder.getLeftIconColor(parentView.getContext()));
        ViewSetting.setTitleViewFontIcon(right_img2, mybuilder.getRightSecIcon(), mybuilder.getRightIconColor(parentView.getContext()));

        ViewSetting.MarginsSetting(left_img2, img_width, 0, 0, 0);
        // The right secondary button gets a quarter of img_width on one side, using integer
        // division: a scaled 15 gives 3.
        ViewSetting.MarginsSetting(right_img2, img_width / 4, 0, img_width, 0);

        // Only when neither secondary button is shown do both collapse to GONE; if just one is
        // shown, the other stays INVISIBLE and keeps its space.
        if (!mybuilder.isShowSecLeftBtn() && !mybuilder.isShowSecRightBtn()) {
            left_img2.setVisibility(View.GONE);
            right_img2.setVisibility(View.GONE);
        }

        ViewSetting.TextSetting(title_txt, TextSize, mybuilder.getTitleColor(), mybuilder.getTitle());
        ViewSetting.LayoutSetting(layout_container, -1, bartHeight);

        ViewSetting.setTitleViewFontIcon(left_img, mybuilder.getLeftIcon(), mybuilder.getLeftIconColor(parentView.getContext()));
        ViewSetting.MarginsSetting(left_img, img_width, 0, 0, 0);

        ViewSetting.setTitleViewFontIcon(right_img, mybuilder.getRightIcon(), mybuilder.getRightIconColor(parentView.getContext()));
        ViewSetting.MarginsSetting(right_img, 0, 0, img_width, 0);

        // the click callbacks receive the top bar root view, not the clicked icon
        left_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no left listener, the server info's LeftTopBarFunction runs with the bar
                // container's context.
                if (mybuilder.getmLeftClickInterface() == null) {
                    Values.getServerInfo().LeftTopBarFunction(layout_container.getContext());
                } else
                    mybuilder.getmLeftClickInterface().onClick(parentView);
            }
        });

        left_img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mybuilder.getLeftSecClickInterface() != null) {
                    mybuilder.getLeftSecClickInterface().onClick(parentView);
                }
            }
        });

        right_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mybuilder.getmRightClickInterface() == null) {
                    // With no right listener, the click opens the main activity's secondary menu
                    // only when the server info says the app starts at the grid activity;
                    // otherwise the click does nothing.
                    if (Values.getServerInfo().IsStartAtGridActivity())
                        MainActivity.getMenu().showSecondaryMenu(true);
                } else
                    mybuilder.getmRightClickInterface().onClick(parentView);
            }
        });

        right_img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mybuilder.getRightSecClickInterface() != null) {
                    mybuilder.getRightSecClickInterface().onClick(parentView);
                }
            }
        });

        // The main buttons are hidden with INVISIBLE rather than GONE, so the title keeps its
        // position.
        showLeftBtn(mybuilder.isShowLeftIcon());
        showRightBtn(mybuilder.isShowRightIcon());
        ViewSetting.setTextViewMarquee(title_txt);
        layout_container.setBackgroundColor(mybuilder.getBackgroundColor());
        topBar_underline.setBackgroundColor(Values.getServerInfo().TopBarUnderlineColor());
    }

    public void setTitle(String title) {
        title_txt.setText(title);
    }

    public void showRightBtn(boolean flag) {
        if (flag)
            right_img.setVisibility(View.VISIBLE);
        else
            right_img.setVisibility(View.INVISIBLE);
    }

    public void showLeftBtn(boolean flag) {
        if (flag)
            left_img.setVisibility(View.VISIBLE);
        else
            left_img.setVisibility(View.INVISIBLE);
    }

    /**
     * Only these five references are cleared; the secondary buttons and the underline keep theirs.
     */
    public void destroy() {
        title_txt = null;
        right_img = null;
        left_img = null;
        layout_container = null;
        mybuilder = null;
    }

}
