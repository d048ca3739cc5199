/*
 * Main paged screen with a settings button, a top menu strip and a content frame, all filled by
 * the singleton MenuManager. Ready() resets the manager, initialises it with the landscape tab
 * layout from the constructor, and binds it to this view's top menu and content containers.
 * setLayoutSize shows and sizes the top bar in portrait, hides it in landscape, and passes the
 * orientation on to the manager. The last orientation is stored so Ready applies it. Ready uses
 * fields set in findView, so it must run after findView.
 */
package com.cydenix.jmbookstore.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cydenix.jmbookstore.Info.DeviceInfo;
import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.Info.ViewSetting;
import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.interfaces.ViewInterface;
import com.cydenix.jmbookstore.menu.MenuManager;
import com.cydenix.jmbookstore.presenterImpl.NewViewPresenterImpl;

public class NewPagerView extends ViewInterface implements View.OnClickListener {
    ImageView btn_setting;
    LinearLayout top_menu_container,top_container;
    FrameLayout main_container;
    /**
     * Starts as true, so a Ready call before any setLayoutSize lays out the menu as portrait.
     */
    boolean isPortrait = true;
    RelativeLayout tabs_land;

    public NewPagerView(RelativeLayout tabs_land) {
        this.tabs_land = tabs_land;
    }

    @Override
    public void setLayoutSize(Context context, boolean isPortrait) {
        this.isPortrait = isPortrait;
        // Only portrait sizes the top bar and the settings button. Landscape hides the whole top
        // container and leaves earlier sizes untouched.
        if (isPortrait) {
            top_container.setVisibility(View.VISIBLE);
            int top_height = Values.getTabHeight(context);
            int setting_size = DeviceInfo.getSize(context).getIphone4Size(28);
            int setting_header_paddding_right = DeviceInfo.getSize(context).getIphone4Size(18);
            ViewSetting.LayoutSetting(top_container, LayoutParams.MATCH_PARENT, top_height);

            ViewSetting.LayoutSetting(btn_setting, setting_size, setting_size);
            ViewSetting.MarginsSetting(btn_setting, 0, 0, setting_header_paddding_right, 0);
        } else {
            top_container.setVisibility(View.GONE);
        }

        // Forwarded in both orientations, after the top bar has been shown or hidden.
        MenuManager.getInstance().onScreenRotate(isPortrait);
    }

    @Override
    public int getFragmentLayout() {
        return 0;
    }

    @Override
    public void destroyView() {
        // Destroys the shared singleton, so any other user of MenuManager loses its state as well.
        // Ready builds it again.
        MenuManager.getInstance().destroy();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.new_page_layout;
    }

    @Override
    public void findView(View view) {
        btn_setting = (ImageView) view.findViewById(R.id.btn_setting);
        top_menu_container = (LinearLayout) view.findViewById(R.id.top_menu_container);
        top_container = (LinearLayout) view.findViewById(R.id.top_container);
        main_container = (FrameLayout) view.findViewById(R.id.main_container);
        btn_setting.setOnClickListener(this);
        ViewSetting.setMainFontIcon(btn_setting, "hhcIcon_setting");
    }

    @Override
    public void beforeLoading() {

    }

    @Override
    public void afterLoading() {

    }

    public void Ready() {
        // Destroying before init clears whatever containers and state the singleton still holds
        // from an earlier binding.
        MenuManager.getInstance().destroy();
        MenuManager.getInstance().init(getContext(),tabs_land);
        MenuManager.getInstance().bindTopMenuContainer(top_menu_container);
        MenuManager.getInstance().bindContentContainer(main_container);
        MenuManager.getInstance().really();
        // Reapplies the orientation stored by the last setLayoutSize.
        MenuManager.getInstance().onScreenRotate(isPortrait);
    }

    @Override
    public void onClick(View view) {
        // Only the settings button is registered with this listener; its click goes to
        // NewViewPresenterImpl.
        if (view.getId() == R.id.btn_setting) {
            ((NewViewPresenterImpl)getPresenter()).onSettingClick();
        }
    }
}
