/*
 * Menu page that passes its banner, child-menu and child-content containers and its title view to
 * a ChlidMenuManager, which fills them. findView creates the manager, binds the containers and
 * calls ready(). setLayoutSize sizes the banner and the menu bar and forwards orientation,
 * setImageSilder passes slider photos through, and destroyView destroys and discards the manager.
 * The manager exists only between findView and destroyView, so the other calls must come in that
 * window.
 */
package com.cydenix.jmbookstore.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.maestro.other.ViewSetting;
import com.cydenix.jmbookstore.Info.DeviceInfo;
import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.interfaces.PhotoInterface;
import com.cydenix.jmbookstore.interfaces.ViewInterface;
import com.cydenix.jmbookstore.menu.ChlidMenuManager;

import java.util.ArrayList;

public class NewMenuView extends ViewInterface {
    FrameLayout banner_container,child_container;
    LinearLayout child_menu_container;
    RelativeLayout menu_container;
    TextView titleTextView;
    ChlidMenuManager mChlidMenuManager;
    @Override
    public int getFragmentLayout() {
        return 0;
    }



    @Override
    public int getLayoutRes() {
        return R.layout.new_menu_layout;
    }

    @Override
    public void findView(View view) {
        banner_container = (FrameLayout) view.findViewById(R.id.banner_container);
        child_menu_container = (LinearLayout) view.findViewById(R.id.child_menu_container);
        child_container = (FrameLayout) view.findViewById(R.id.child_container);
        menu_container = (RelativeLayout) view.findViewById(R.id.menu_container);
        titleTextView = (TextView) view.findViewById(R.id.titleTextView);
        // All three bind calls come before ready(), so the manager has its containers when it
        // starts.
        mChlidMenuManager = new ChlidMenuManager(getContext(), titleTextView);
        mChlidMenuManager.bindBannerContainer(banner_container);
        mChlidMenuManager.bindChildMenuContainer(child_menu_container);
        mChlidMenuManager.bindChildMainContainer(child_container);
        mChlidMenuManager.ready();
    }

    public void setImageSilder(ArrayList<PhotoInterface> list) {
        mChlidMenuManager.setImageSilder(list);
    }

    @Override
    public void beforeLoading() {

    }

    @Override
    public void afterLoading() {

    }

    @Override
    public void destroyView() {
        mChlidMenuManager.destroy();
        // After this the field is null, so setImageSilder and setLayoutSize must not be called
        // again.
        mChlidMenuManager = null;
    }

    @Override
    public void setLayoutSize(Context context, boolean isPortrait) {
        // Banner height is 42% of the screen width, truncated: a 1080 px wide screen gives 0.42 ×
        // 1080 = 453.6, which becomes 453.
        int banner_height = (int) (0.42 * DeviceInfo.getSize(context).getWidth());
        int menu_height = DeviceInfo.getSize(context).getResponseSize(13);
        ViewSetting.LayoutSetting(banner_container, LayoutParams.MATCH_PARENT, banner_height);
        ViewSetting.LayoutSetting(menu_container, LayoutParams.MATCH_PARENT, menu_height);
        // Orientation is forwarded after the containers are resized.
        mChlidMenuManager.onScreenRotate(isPortrait);
    }
}
