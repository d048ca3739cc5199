/*
 * Lazily created singleton that drives the top menu. init fills a label-ordered map with three
 * NewMenuBook pages, for the ebook, magazine and comic servers, plus a bookshelf page. really()
 * builds one TextView tab per entry inside an internal LinearLayout and selects the ebook page.
 * Selecting a book page sets the current server info, swaps the page into the content container
 * and broadcasts an UPDATEMENU message. On rotation the tab strip moves between the portrait top
 * container and the landscape tabs_land layout. init, both bind calls and really() must run before
 * any selection.
 */
package com.cydenix.jmbookstore.menu;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.maestro.other.ViewSetting;
import com.cydenix.jmbookstore.Info.DeviceInfo;
import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.interfaces.NewMenuActionListsner;
import com.cydenix.jmbookstore.interfaces.NewPageInterface;
import com.cydenix.jmbookstore.pmtbroadcast.LeftMenuBroadcast;

import java.util.LinkedHashMap;

public class MenuManager {
    private static MenuManager mInstance;
    private FrameLayout content_container;
    public Context mContext;
    private LinkedHashMap<String, NewPageInterface> mMenuList;
    private String currentMenu = "";
    private LinearLayout top_menu_container, mMenuContainer;
    private RelativeLayout tabs_land;
    private LeftMenuBroadcast mLeftMenuBroadcast;

    private boolean isReady = false;
    private NewPageInterface currentPage;

    /**
     * Creates the instance on the first call and returns the same one afterwards; destroy() clears
     * its state but keeps the instance.
     */
    public static MenuManager getInstance() {
        if (mInstance == null) {
            synchronized (MenuManager.class) {
                if (mInstance == null) {
                    mInstance = new MenuManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Each call creates a new tab strip, broadcast and page map. The map is keyed by localized
     * labels, and really() creates the tabs in this order.
     */
    public void init(Context mContext, RelativeLayout tabs_land) {
        mMenuContainer = new LinearLayout(mContext);
        this.tabs_land = tabs_land;
        mLeftMenuBroadcast = new LeftMenuBroadcast(mContext, null);
        this.mContext = mContext;
        mMenuList = new LinkedHashMap<>();
        mMenuList.put(mContext.getString(R.string.book_menu_eboook), new NewMenuBook(mContext, Values.serverInfos.get(Values.ServerType.EBOOK)));
        mMenuList.put(mContext.getString(R.string.book_menu_mag), new NewMenuBook(mContext, Values.serverInfos.get(Values.ServerType.MAG)));
        mMenuList.put(mContext.getString(R.string.book_menu_comic), new NewMenuBook(mContext, Values.serverInfos.get(Values.ServerType.COMIC)));
        mMenuList.put(mContext.getString(R.string.book_menu_bookshelf), new NewMenuBookShelf(mContext));
    }

    public void addMenuAction(String menu, NewPageInterface menuAction) {
        mMenuList.put(menu, menuAction);
    }

    public NewPageInterface getMenuAction(String menu) {
        return mMenuList.get(menu);
    }

    public void bindContentContainer(FrameLayout container) {
        content_container = container;
        container.removeAllViews();
    }

    public void bindTopMenuContainer(LinearLayout container) {
        top_menu_container = container;
        top_menu_container.removeAllViews();
    }

    /**
     * Clears both containers before adding the strip and tabs, so a second call does not duplicate
     * tabs.
     */
    public void really() {
        top_menu_container.removeAllViews();
        mMenuContainer.removeAllViews();
        top_menu_container.addView(mMenuContainer);
        for (String key : mMenuList.keySet()) {
            addTopMenu(key);
        }
        onMenuSelected(mContext.getString(R.string.book_menu_eboook));
        isReady = true;
    }

    /**
     * The strip is removed from both parents before it is added to one, since a view can have only
     * one parent. CENTER_IN_PARENT (-1 is RelativeLayout.TRUE) only applies when the params are
     * RelativeLayout params; when the cast fails, the exception is swallowed.
     */
    public void onScreenRotate(boolean isPort) {
        if (!isReady) {
            return;
        }
        if (currentPage!=null){
            currentPage.getPresenter().onConfigurationChanged();
        }
        top_menu_container.removeView(mMenuContainer);
        tabs_land.removeView(mMenuContainer);

        if (isPort) {
            top_menu_container.addView(mMenuContainer);
        } else {
            tabs_land.addView(mMenuContainer);
        }
        try {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mMenuContainer.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        } catch (Exception e) {

        }
    }

    /**
     * A page with a listener runs its action and returns, and selecting the already loaded label
     * does nothing. Otherwise the page's server info becomes current before the page is selected.
     * Then the old page is unselected, the new layout view is added, and UPDATEMENU is broadcast
     * with the value "1".
     */
    public void onMenuSelected(String menu) {
        NewPageInterface menuAction = getMenuAction(menu);

        NewMenuActionListsner menuActionListsner = menuAction.getMenuActionListener();
        if (menuActionListsner != null) {
            menuActionListsner.onClick();
            return;
        } else if (currentMenu.equals(menu))
            return;

        Values.setCurrentServerInfo(((NewMenuBook) menuAction).getServerInfo());
        content_container.removeAllViews();
        if (currentPage!=null)currentPage.onMenuUnSelected();
        menuAction.onMenuSelected();
        content_container.addView(menuAction.getLayoutView());
        currentPage=menuAction;
        currentMenu = menu;
        Bundle bundle = new Bundle();
        bundle.putString(LeftMenuBroadcast.LeftMenuAction.UPDATEMENU.toString(), "1");
        mLeftMenuBroadcast.send(bundle);

    }

    /**
     * Same scaling as the child-menu tabs. The page binds the tab with main_menu_background, white
     * and the theme text colour, and the click listener captures the label.
     */
    public void addTopMenu(String menu) {
        int fontSize = DeviceInfo.getSize(mContext).getSizeWithPT(12);
        int leftMargin = DeviceInfo.getSize(mContext).getSpecificSize(40);
        int pandding = DeviceInfo.getSize(mContext).getSpecificSize(18);
        TextView main_menu = new TextView(mContext);
        ViewSetting.TextSetting(main_menu, fontSize, ViewGroup.LayoutParams.WRAP_CONTENT, menu);
        mMenuContainer.addView(main_menu);
        ViewSetting.MarginsSetting(main_menu, leftMargin, 0, 0, 0);
        ViewSetting.PaddingSetting(main_menu, pandding, pandding, pandding, pandding);
        addMenuAction(menu, getMenuAction(menu));
        NewPageInterface menuAction = mMenuList.get(menu);
        menuAction.bindMenuView(main_menu,
                R.drawable.main_menu_background,
                Color.WHITE,
                0,
                mContext.getResources().getColor(R.color.text_theme));
        main_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onMenuSelected(menu);
            }
        });
    }

    /**
     * Each reference is null-checked, so destroy can run before init. currentMenu goes back to "",
     * so after a new init, really() selects the ebook page again.
     */
    public void destroy() {
        if (top_menu_container != null) {
            top_menu_container.removeView(mMenuContainer);
        }
        if (tabs_land != null) {
            tabs_land.removeView(mMenuContainer);
        }
        if (mMenuList != null) {
            mMenuList.clear();
        }
        if (currentPage!=null)currentPage.onMenuUnSelected();
        content_container = null;
        mContext = null;
        mMenuList = null;
        currentPage=null;
        currentMenu = "";
    }
}
