/*
 * Supplies a fixed e-catalog configuration through the ServerInfo contract: colours, a font path,
 * icon names, a database name and version, and the ECATALOG type, plus left and right menus built
 * from string resources. Most data-fetching and URL methods return null or do nothing. A left-menu
 * click sends the chosen catalog id through RightMenuBroadcast and then asks MainActivity's menu
 * to show its content; the grid's "all" button takes the same path. getTitleName maps the
 * lowercase MenuType ids used in getLeftMenus back to their string resources, and the main screen
 * is a grid presenter and view created new on each request.
 */
package com.cydenix.jmbookstore.object;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;

import com.cydenix.jmbookstore.Info.DeviceInfo;
import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.MainActivity;
import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.bean.JoyMagazineBean;
import com.cydenix.jmbookstore.bean.MenuLeftBean;
import com.cydenix.jmbookstore.bean.MenuRightBean;
import com.cydenix.jmbookstore.interfaces.BookInterface;
import com.cydenix.jmbookstore.interfaces.PresenterInterface;
import com.cydenix.jmbookstore.interfaces.SchemeAnalysisInterface;
import com.cydenix.jmbookstore.interfaces.ServerInfo;
import com.cydenix.jmbookstore.interfaces.ViewInterface;
import com.cydenix.jmbookstore.pmtbroadcast.RightMenuBroadcast;
import com.cydenix.jmbookstore.presenterImpl.GridLayoutPresenterImpl;
import com.cydenix.jmbookstore.view.GridLayoutView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SingleMBookServerInfo extends ServerInfo {

    @Override
    public String getBannerImageUrl() {
        return null;
    }

    @Override
    public String getBannerUrl() {
        return null;
    }

    @Override
    public List<BookInterface>  getBookHistoryList() {
        return null;
    }

    @Override
    public BookInterface getBookById(String bookid) {
        return null;
    }

    @Override
    public String getBookType() {
        // The same "ecatalog" string is used as the single joycode in defaultJoyCode.
        return "ecatalog";
    }

    @Override
    public String getBookUrl() {
        return null;
    }

    @Override
    public List<BookInterface> getBookFavListByIds(String[] ids , boolean ismyBooks) {
        return null;
    }

    @Override
    public List<BookInterface> getBookListById(String id) {
        return null;
    }

    @Override
    public List<BookInterface> getBookListByCategory(String tag) {
        return null;
    }

    @Override
    public List<BookInterface> getBookListByType(String type) {
        return null;
    }

    @Override
    public List<BookInterface> getPurchaseList(boolean userLogin) {
        return null;
    }

    @Override
    public String getServerUrl() {
        return null;
    }

    @Override
    public HashMap<String, SchemeAnalysisInterface> getSchemeAction(Context context) {
        return null;
    }

    @Override
    public void deleteBookListByIds(String[] ids) {

    }

    @Override
    public List<BookInterface> getNewCoverList() {
        return null;
    }

    @Override
    public List<BookInterface> getFeatureCoverList() {
        return null;
    }

    @Override
    public String getHelpImaegUrl() {
        return null;
    }

    @Override
    public List<BookInterface> getChildList() {
        return null;
    }

    @Override
    public String getHelpUrl() {
        return null;
    }

    @Override
    public String getImageUrl() {
        return null;
    }

    @Override
    public String getSupportUrl() {
        return null;
    }

    @Override
    public String getChangePwUrl(Context context , String session , String id) {
        return null;
    }

    @Override
    public String getLoginUrl() {
        return null;
    }

    @Override
    public String getForgetPwUrl(Context context , String email) {
        return null;
    }

    @Override
    public String getRegisterUrl(Context context) {
        return null;
    }

    @Override
    public String getPaymentRescUrl() {
        return null;
    }

    @Override
    public String getPaymentUrl(Object paymentUser) {
        return null;
    }

    @Override
    public String getPreviewCodeUrl() {
        return null;
    }

    @Override
    public String getPreviewType() {
        return null;
    }

    @Override
    public String getSplashScreenBackgroundColor() {
        // The splash colour is returned as a hex string, white, while the other colours in this
        // class are returned as parsed int values.
        return "#FFFFFF";
    }

    @Override
    public int getTitleColor(Context context) {
        return Color.BLACK;
    }

    @Override
    public boolean hasData() {
        return true;
    }

    @Override
    public boolean isUpdateWhenOpenBook() {
        return true;
    }

    @Override
    public boolean showChooseDialog() {
        return false;
    }

    @Override
    public boolean showDownloadCover() {
        return false;
    }

    @Override
    public boolean showSecLeftBtn() {
        return true;
    }

    public int getDBVersion() {
        return 1;
    }

    public String getDBName() {
        return "singlembook.db";
    }

    @Override
    public boolean IsStartAtGridActivity() {
        return true;
    }

    /**
     * Both sides are upper-cased before comparing, so any casing matches; for example "comics"
     * becomes "COMICS", which equals MenuType.COMICS.toString() ("comics") upper-cased, and
     * returns R.string.menu_left_Comics. An unmatched name returns 0.
     */
    @Override
    public int getTitleName(String name) {
        // IsStartAtGridActivity returns true in this class, so this early return of 0 is taken
        // only when a subclass overrides it.
        if (IsStartAtGridActivity() == false)
            return 0;

        name = name.toUpperCase();

        if (name.equals(MenuType.All.toString().toUpperCase()))
            return R.string.menu_left_all;
        if (name.equals(MenuType.EBOOK.toString().toUpperCase()))
            return R.string.menu_left_Ebook;
        if (name.equals(MenuType.INTERACTIVE.toString().toUpperCase()))
            return R.string.menu_left_Interactive;
        if (name.equals(MenuType.COMICS.toString().toUpperCase()))
            return R.string.menu_left_Comics;

        return 0;
    }

    @Override
    public void LeftMenuClick(Context context , String id) {
        // The broadcast is created with null as its second argument; the bundle carries the
        // catalog id under the CATALOGID action's string form.
        RightMenuBroadcast rbroad = new RightMenuBroadcast(context , null);
        Bundle b = new Bundle();
        b.putString(RightMenuBroadcast.RightMenuAction.CATALOGID.toString(), id);
        rbroad.send(b);

        // The menu is switched to its content view after the broadcast is sent, so the catalog
        // change is already on its way when the menu changes.
        MainActivity.getMenu().showContent();
    }

    /**
     * The "all" button sends its catalogId down the same broadcast-and-show-content path as a
     * left-menu click.
     */
    @Override
    public void GridViewAllBtnClick(Context context , String catalogId) {
        LeftMenuClick(context , catalogId);
    }

    @Override
    public String RightMenuFontIcon() {
        return "hhcIcon_mp_setting";
    }

    @Override
    public String LeftMenuFontIcon() {
        return "hhcIcon_mp_toc";
    }

    @Override
    public String LeftSecFontIcon() {
        return "hhcIcon_mp_sort";
    }

    @Override
    public String ThemeTextFont() {
        return "font/Clan-Book.ttf";
    }

    @Override
    public String SpecificTitle() {
        return "Maestro eCatalog Porfolio";
    }

    /**
     * Builds four entries in a fixed order: All, EBOOK, INTERACTIVE, COMICS. Each id is the
     * MenuType's lowercase string, such as "all" or "ebook"; the label comes from a string
     * resource, followed by "0", null and getType()'s string. The lowercase ids still match in
     * getTitleName because that method upper-cases both sides.
     */
    @Override
    public ArrayList<MenuLeftBean> getLeftMenus(Context context) {
        Resources res = context.getResources();
        ArrayList<MenuLeftBean> leftMenus = new ArrayList<MenuLeftBean>();

        MenuLeftBean allMenu = new MenuLeftBean(MenuType.All.toString(),
                res.getString(R.string.menu_left_all), "0", null, getType().toString());
        leftMenus.add(allMenu);

        MenuLeftBean eBookMenu = new MenuLeftBean(MenuType.EBOOK.toString(),
                res.getString(R.string.menu_left_Ebook), "0", null, getType().toString());
        leftMenus.add(eBookMenu);

        MenuLeftBean interactiveMenu = new MenuLeftBean(MenuType.INTERACTIVE.toString(),
                res.getString(R.string.menu_left_Interactive), "0", null,
                getType().toString());
        leftMenus.add(interactiveMenu);

        MenuLeftBean comicsMenu = new MenuLeftBean(MenuType.COMICS.toString(),
                res.getString(R.string.menu_left_Comics), "0", null, getType().toString());
        leftMenus.add(comicsMenu);

        return leftMenus;
    }

    /**
     * Returns a one-element list whose joycode equals getBookType()'s value; the password is set
     * to an empty string.
     */
    @Override
    public ArrayList<JoyMagazineBean> defaultJoyCode() {
        ArrayList<JoyMagazineBean> joycodes = new ArrayList<JoyMagazineBean>();

        JoyMagazineBean j = new JoyMagazineBean();
        j.setJoycode("ecatalog");
        j.setJoycodepassword("");

        joycodes.add(j);

        return joycodes;
    }

    @Override
    public int ProgressBarFinsihColor(Context context) {
        return Color.parseColor("#a84c73");
    }

    /**
     * The row height comes from DeviceInfo's getIphone4Size, called with a base value of 50 for
     * the given context.
     */
    @Override
    public int LeftMenuRowHeight(Context context) {
        double iphone4_height = 50;

        return DeviceInfo.getSize(context).getIphone4Size(iphone4_height);
    }

    /**
     * Builds five entries in a fixed order: update, more info, video, contact us, language. The
     * third constructor argument is true only for update and language.
     */
    @Override
    public ArrayList<MenuRightBean> getRightMenus(Context context) {
        ArrayList<MenuRightBean> rightmenus = new ArrayList<MenuRightBean>();
        Resources res = context.getResources();

        MenuRightBean updateMenu = new MenuRightBean(
                res.getString(R.string.menu_right_update),
                "hhcIcon_mp_reload", true);
        rightmenus.add(updateMenu);

        MenuRightBean moreInfoMenu = new MenuRightBean(
                res.getString(R.string.menu_right_moreInfo),
                "hhcIcon_mp_information", false);
        rightmenus.add(moreInfoMenu);

        MenuRightBean videoMenu = new MenuRightBean(
                res.getString(R.string.menu_right_video), "hhcIcon_mp_video",
                false);
        rightmenus.add(videoMenu);

        MenuRightBean contactMenu = new MenuRightBean(
                res.getString(R.string.menu_right_contactus),
                "hhcIcon_mp_contact", false);
        rightmenus.add(contactMenu);

        MenuRightBean languageMenu = new MenuRightBean(
                res.getString(R.string.menu_right_language),
                "hhcIcon_mp_language", true);
        rightmenus.add(languageMenu);

        return rightmenus;
    }

    /**
     * A new GridLayoutPresenterImpl is made on every call, so callers do not share a presenter
     * instance.
     */
    @Override
    public PresenterInterface getMainPresenter() {
        return new GridLayoutPresenterImpl();
    }

    /**
     * Like getMainPresenter, a new GridLayoutView is created on every call.
     */
    @Override
    public ViewInterface getMainView() {
        return new GridLayoutView();
    }

    @Override
    public List<BookInterface> getGroupBooksByIds(String[] bookIds) {
        return null;
    }

    @Override
    public BookInterface getBookCoverById(String bookid) {
        return null;
    }

    @Override
    public List<BookInterface> getBookListBySearch(String string) {
        return null;
    }

    @Override
    public List<BookInterface> getBookListBySearchTag(String[] searchKey) {
        return null;
    }

    @Override
    public String bannerIdToBookId(String bookId, String bookType) {
        return null;
    }

    @Override
    public String getMenuUrl() {
        return null;
    }

    @Override
    public BookInterface getBookByPucdoe(String menucode) {
        return null;
    }

    @Override
    public List<BookInterface> getBookListByPublisher(String[] Publisher, String type) {
        return null;
    }

    @Override
    public void DeleteSqlite() {

    }

    /**
     * getType reports InfoType.ECATALOG and getServerType reports Values.ServerType.ECATALOG;
     * getLeftMenus stores the first one's string in each menu entry.
     */
    @Override
    public ServerInfo.InfoType getType() {
        return ServerInfo.InfoType.ECATALOG;
    }

    @Override
    public void BookJsonParser(String jsonString, boolean reload, boolean inBackground){

    }

    @Override
    public BookInterface getBookByOrgId(String orgId) {
        return null;
    }

    @Override
    public String getOldBookidToNew() {
        return null;
    }

    @Override
    public String getPublisherImageUrl() {
        return null;
    }

    @Override
    public Values.ServerType getServerType() {
        return Values.ServerType.ECATALOG;
    }

    @Override
    public int getBottomMenuColor(Context context) {
        return Color.parseColor("#999999");
    }

    @Override
    public int getGridRowTitleColor(Context context) {
        return Color.parseColor("#666666");
    }


    /**
     * Each constant keeps a lowercased copy of its name, so toString gives "all", "ebook",
     * "interactive" and "comics". equalsName compares exactly against that lowercase form:
     * EBOOK.equalsName("ebook") is true, EBOOK.equalsName("EBOOK") is false, and null always gives
     * false.
     */
    public enum MenuType {
        All("All"), EBOOK("EBOOK"), INTERACTIVE("INTERACTIVE"), COMICS("COMICS");

        private final String name;

        private MenuType(String name) {
            this.name = name.toLowerCase();
        }

        public boolean equalsName(String otherName) {
            return (otherName == null) ? false : this.name.equals(otherName);
        }

        @Override
        public String toString() {
            return this.name;
        }
    }

}
