/*
 * Builds and switches the store's child menu: a row of TextView tabs, each mapped by its label to
 * a NewPageInterface, a main container that shows the selected page, and a banner image slider.
 * The containers must be bound before ready(), which creates the tabs, selects the "new" page and
 * registers an UpdateDataBroadcast with this class as its UpdateDataListener. showPublisher and
 * showCatalog swap in a filtered cover-flow page under an existing tab. destroy unregisters the
 * broadcast and nulls the menu map and the containers.
 */
package com.cydenix.jmbookstore.menu;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.maestro.other.ViewSetting;
import com.cydenix.jmbookstore.Info.DeviceInfo;
import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.customView.ImageSliderView;
import com.cydenix.jmbookstore.interfaces.NewMenuActionListsner;
import com.cydenix.jmbookstore.interfaces.NewPageInterface;
import com.cydenix.jmbookstore.interfaces.PhotoInterface;
import com.cydenix.jmbookstore.interfaces.UpdateDataListener;
import com.cydenix.jmbookstore.object.SchemeAnalysisManager;
import com.cydenix.jmbookstore.pmtbroadcast.UpdateDataBroadcast;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ChlidMenuManager implements ImageSliderView.OnSignleClickListsenr, UpdateDataListener {
    public Context mContext;
    /**
     * Keyed by the visible tab label; ready() walks the keys in insertion order, so this order
     * fixes the tab order.
     */
    private LinkedHashMap<String, NewPageInterface> mMenuList;
    /**
     * Holds the label of the loaded page, or the category or publisher id after loadTypePage;
     * onMenuSelected compares against it to skip a reload.
     */
    private String currentMenu = "";
    private FrameLayout banner_container, child_main_container;
    private ImageSliderView imageSlider;
    private ArrayList<PhotoInterface> bannerList;
    private LinearLayout child_menu_container;
    /**
     * Set only at the end of ready(), so a rotation before then is ignored.
     */
    private boolean isReady = false;
    private UpdateDataBroadcast mUpdateDataBroadcast;
    private NewPageInterface currentPage;
    private TextView rootTitleView;
    public ChlidMenuManager(Context mContext,TextView rootTitleView) {
        this.mContext = mContext;
        this.rootTitleView=rootTitleView;
        mMenuList = new LinkedHashMap<>();
        mMenuList.put(mContext.getString(R.string.menu_new), new ChildMenuCoverFlow(mContext, rootTitleView,new ChildMenuCoverFlow.GridType(ChildMenuCoverFlow.GridType.Type.NEW)));
        mMenuList.put(mContext.getString(R.string.menu_recommend), new ChildMenuCoverFlow(mContext, rootTitleView,new ChildMenuCoverFlow.GridType(ChildMenuCoverFlow.GridType.Type.FEATURE)));
        mMenuList.put(mContext.getString(R.string.menu_type), new ChildMenuRecommend(mContext));
        mMenuList.put(mContext.getString(R.string.menu_publisher), new ChlidMenuPublisher(mContext));
    }

    public void addMenuAction(String menu, NewPageInterface menuAction) {
        mMenuList.put(menu, menuAction);
    }

    public NewPageInterface getMenuAction(String menu) {
        return mMenuList.get(menu);
    }

    public void bindBannerContainer(FrameLayout container) {
        banner_container = container;
    }

    public void bindChildMenuContainer(LinearLayout container) {
        child_menu_container = container;
    }

    public void bindChildMainContainer(FrameLayout container) {
        child_main_container = container;
    }

    /**
     * Creates the slider once and reuses it. Each call re-inits it with the given list, restarts
     * auto play and replaces whatever the banner container held, so banner_container must already
     * be bound.
     */
    public void setImageSilder(ArrayList<PhotoInterface> urlList) {
        if (imageSlider == null) {
            imageSlider = new ImageSliderView(mContext);
        }
        bannerList = urlList;
        imageSlider.Init(bannerList);
        imageSlider.startAutoPlay();
        imageSlider.setOnSignleClickListsenr(this);
        banner_container.removeAllViews();
        banner_container.addView(imageSlider);
    }

    /**
     * The current page's presenter is told of the change first. In portrait the slider is rebuilt
     * from the stored banner list and shown; in landscape the banner is hidden and the slider torn
     * down, so the next portrait call creates a new one.
     */
    public void onScreenRotate(boolean isPort) {
        if (!isReady) {
            return;
        }
        if (currentPage!=null){
            currentPage.getPresenter().onConfigurationChanged();
        }
        if (isPort) {
            setImageSilder(bannerList);
            banner_container.setVisibility(View.VISIBLE);
        } else {
            banner_container.setVisibility(View.GONE);
            ImageSliderDestroy();
        }
    }

    /**
     * Tabs are created in map order before the "new" page is selected, so each page has its menu
     * view bound by the time it is first shown; isReady is set last.
     */
    public void ready() {
        for (String key : mMenuList.keySet()) {
            addChildMenu(key);
        }
        onMenuSelected(mContext.getString(R.string.menu_new));
        mUpdateDataBroadcast = new UpdateDataBroadcast(mContext, this);
        mUpdateDataBroadcast.register();
        isReady = true;
    }

    /**
     * A page with a listener acts as a button: its listener runs, and nothing is loaded or
     * remembered. Otherwise, selecting the label that is already loaded does nothing, so tapping
     * "new" twice loads it once. The root title is hidden on every call, including the skipped
     * ones.
     */
    public void onMenuSelected(String menu) {
        rootTitleView.setVisibility(View.GONE);
        NewPageInterface menuAction = getMenuAction(menu);
        NewMenuActionListsner menuActionListsner = menuAction.getMenuActionListener();
        if (menuActionListsner != null) {
            menuActionListsner.onClick();
            return;
        } else if (currentMenu.equals(menu))
            return;
        loadContainer(menuAction);
        currentMenu = menu;
    }

    /**
     * The previous page is unselected before the container is cleared and the new page's layout
     * view is added.
     */
    private void loadContainer(NewPageInterface page) {
        if (currentPage!=null)currentPage.onMenuUnSelected();
        currentPage=page;
        child_main_container.removeAllViews();
        page.onMenuSelected();
        child_main_container.addView(page.getLayoutView());
    }

    /**
     * The label's font size, margins and padding are fixed design values scaled by DeviceInfo. The
     * page binds this TextView with its background and two colours, and the click listener
     * captures the label so it can select the page later.
     */
    public void addChildMenu(String menu) {
        int fontSize = DeviceInfo.getSize(mContext).getSizeWithPT(12);
        TextView child_menu = new TextView(mContext);
        ViewSetting.TextSetting(child_menu, fontSize, ViewGroup.LayoutParams.WRAP_CONTENT, menu);
        child_menu_container.addView(child_menu);
        int leftMargin = DeviceInfo.getSize(mContext).getSpecificSize(40);
        int pandding = DeviceInfo.getSize(mContext).getSpecificSize(18);
        ViewSetting.MarginsSetting(child_menu, leftMargin, 0, 0, 0);
        ViewSetting.PaddingSetting(child_menu, pandding, pandding, pandding, pandding);
        NewPageInterface menuAction = mMenuList.get(menu);
        menuAction.bindMenuView(child_menu,
                R.drawable.child_menu_background,
                mContext.getResources().getColor(R.color.theme_childmenu_click),
                0,
                mContext.getResources().getColor(R.color.theme_childmenu_unclick));
        child_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onMenuSelected(menu);
            }
        });
    }

    /**
     * Unregisters the broadcast first. The current page is unselected but its reference is kept,
     * and the slider is stopped last.
     */
    public void destroy() {
        mUpdateDataBroadcast.unRegister();
        mUpdateDataBroadcast=null;
        mContext = null;
        mMenuList.clear();
        mMenuList = null;
        if (currentPage!=null)currentPage.onMenuUnSelected();
        currentMenu = null;
        banner_container = null;
        child_menu_container = null;
        child_main_container = null;

        ImageSliderDestroy();
    }

    private void ImageSliderDestroy() {
        if (imageSlider != null) {
            imageSlider.stopAutoPlay();
            imageSlider.removeAllViews();
            imageSlider = null;
        }
    }

    @Override
    public void onSignleClick(int position) {
        try {
            if (bannerList == null || bannerList.size() <= 0 || bannerList.get(position) == null) {
                return;
            }
            String url = bannerList.get(position).getLink();
            Log.d("debug_pmt", "onSignleClick url::");
            Bundle bundle = new Bundle();
            bundle.putString("data", url);
            SchemeAnalysisManager.getInstance(mContext).Process(url.split("://")[0], url.split("://")[1]);
        } catch (Exception e) {
            Log.d("debug_pmt", "onSignleClick Exception::" + e);
        }
    }

    /**
     * The UpdateDataListener callbacks from here down to showMainBottomBar are empty; only
     * showPublisher and showCatalog act.
     */
    @Override
    public void LoadData() {

    }

    @Override
    public void seekBarBottomShow() {

    }

    @Override
    public void seekBarBottomHide() {

    }

    @Override
    public void setSeekBarMax(int max) {

    }

    @Override
    public void setSeekBarPosition(int step) {

    }

    @Override
    public void showCatalogBottomBar(String title) {

    }

    @Override
    public void showMainBottomBar() {

    }

    @Override
    public void showPublisher(String _id, String title) {
        loadTypePage(mContext.getString(R.string.menu_publisher),  ChildMenuCoverFlow.GridType.Type.PUBLISH,_id,title);
    }

    @Override
    public void showCatalog(String _id, String title) {
        loadTypePage(mContext.getString(R.string.menu_type), ChildMenuCoverFlow.GridType.Type.CATEGORY,_id,title);
    }

    /**
     * Builds a cover-flow page filtered by the given id and title and gives it the existing tab's
     * TextView for menuName as its menu view. currentMenu becomes the id, which matches no tab
     * label, so a later tap on any page tab loads that tab's own page again.
     */
    private void loadTypePage(String menuName, ChildMenuCoverFlow.GridType.Type type,String _id,String title){
        ChildMenuCoverFlow page = new ChildMenuCoverFlow(mContext, rootTitleView, new ChildMenuCoverFlow.GridType(type, _id, title));
        page.bindMenuView(mMenuList.get(menuName).getMenuView(), R.drawable.child_menu_background,
                mContext.getResources().getColor(R.color.theme_childmenu_click),
                0,
                mContext.getResources().getColor(R.color.theme_childmenu_unclick));
        loadContainer(page);
        currentMenu = _id;
    }
}
