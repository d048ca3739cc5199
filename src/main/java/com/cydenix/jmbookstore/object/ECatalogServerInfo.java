/*
 * Configures the e-catalog flavor of the app by overriding ServerInfo with fixed answers: a
 * four-entry left menu of catalog types, a five-entry right menu, colors, font icons, a font path,
 * and a grid presenter and view as the main screen. The left menu ids come from MenuType's
 * lowercased names, and getTitleName maps such ids back to string resources by comparing
 * upper-cased forms. Picking a left entry broadcasts its id and closes the side menu. Every server
 * URL getter and book lookup returns null, and the parse and delete hooks do nothing, so no remote
 * or stored book data comes from this class.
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

public class ECatalogServerInfo extends ServerInfo {

    @Override
    public InfoType getType() {
        return InfoType.ECATALOG;
    }

    /**
     * Maps a left-menu id to its title string resource, ignoring case: both sides are upper-cased,
     * so "ebook" or "Ebook" both become "EBOOK" and return menu_left_Ebook. Unknown ids yield 0.
     * catalogId must not be null, because toUpperCase is called on it.
     */
    @Override
    public int getTitleName(String catalogId) {
        if (!IsStartAtGridActivity()){
            return 0;
        }

        String catalog = catalogId.toUpperCase();
        // MenuType.All prints as "all", so the compared form is "ALL".
        if (catalog.equals(MenuType.All.toString().toUpperCase())){
            return R.string.menu_left_all;
        }else if (catalog.equals(MenuType.EBOOK.toString().toUpperCase())){
            return R.string.menu_left_Ebook;
        }else if (catalog.equals(MenuType.INTERACTIVE.toString().toUpperCase())){
            return R.string.menu_left_Interactive;
        }else if (catalog.equals(MenuType.COMICS.toString().toUpperCase() )){
            return R.string.menu_left_Comics;
        }else {
            return 0;
        }
    }

    @Override
    public boolean hasData() {
        return true;
    }

    @Override
    public boolean isUpdateWhenOpenBook() {
        return true;
    }

    /**
     * Always true here, so getTitleName always goes on to compare the id.
     */
    @Override
    public boolean IsStartAtGridActivity(){
        return true;
    }

    @Override
    public boolean showSecLeftBtn(){
        return true;
    }
    /**
     * Sends the chosen catalog id in a Bundle under the CATALOGID action key through
     * RightMenuBroadcast, then returns the sliding menu to the content view; the grid's All button
     * reuses this same path.
     */
    @Override
    public void LeftMenuClick(Context context, String catalogId) {
        RightMenuBroadcast cast = new RightMenuBroadcast(context, null);
        Bundle bundle = new Bundle();
        bundle.putString(RightMenuBroadcast.RightMenuAction.CATALOGID.toString(), catalogId);
        cast.send(bundle);
        MainActivity.getMenu().showContent();
    }

    @Override
    public void GridViewAllBtnClick(Context context, String catalogId) {
        LeftMenuClick(context, catalogId);
    }

    /**
     * Parsing is a no-op here: the json and flags are ignored, so nothing is stored through this
     * class.
     */
    @Override
    public void BookJsonParser(String json,boolean isPurchase,boolean testData) {

    }

    @Override
    public List<BookInterface> getGroupBooksByIds(String[] ids) {
        return null;
    }

    @Override
    public void DeleteSqlite() {

    }

    /**
     * Builds the left menu in a fixed order: all, ebook, interactive, comics. Each id is
     * MenuType's lowercased name, which getTitleName accepts back; the label is the matching
     * string resource, and the last argument tags every entry with this class's InfoType.
     */
    @Override
    public ArrayList<MenuLeftBean> getLeftMenus(Context context) {
        Resources res = context.getResources();
        ArrayList<MenuLeftBean> args = new ArrayList<MenuLeftBean>();
        args.add(new MenuLeftBean(MenuType.All.toString(), res.getString(R.string.menu_left_all), "0",null, getType().toString()));
        args.add(new MenuLeftBean(MenuType.EBOOK.toString(), res.getString(R.string.menu_left_Ebook), "0",null, getType().toString()));
        args.add(new MenuLeftBean(MenuType.INTERACTIVE.toString(), res.getString(R.string.menu_left_Interactive), "0",null, getType().toString()));
        args.add(new MenuLeftBean(MenuType.COMICS.toString(), res.getString(R.string.menu_left_Comics), "0",null, getType().toString()));
        return args;
    }

    /**
     * Returns a one-element list holding the default joy code "ecatalog".
     */
    @Override
    public ArrayList<JoyMagazineBean> defaultJoyCode() {
        ArrayList<JoyMagazineBean> beans = new ArrayList<JoyMagazineBean>();
        JoyMagazineBean joyMagazineBean = new JoyMagazineBean();
        joyMagazineBean.setJoycode("ecatalog");
        joyMagazineBean.setJoycodepassword("");
        beans.add(joyMagazineBean);
        return beans;
    }

    /**
     * Row height comes from scaling a base value of 50 through the DeviceInfo size helper for the
     * given context.
     */
    @Override
    public int LeftMenuRowHeight(Context context) {
        return DeviceInfo.getSize(context).getIphone4Size(50.);
    }
    @Override
    public int ProgressBarFinsihColor(Context context) {
        return Color.parseColor("#a84c73");
    }

    /**
     * Right menu entries in display order: update, more info, video, contact us, language. Each
     * pairs a label resource with a font-icon name, and only update and language pass true as the
     * third argument.
     */
    @Override
    public ArrayList<MenuRightBean> getRightMenus(Context context) {
        ArrayList<MenuRightBean> args = new ArrayList<MenuRightBean>();
        Resources res = context.getResources();
        args.add(new MenuRightBean(res.getString(R.string.menu_right_update), "hhcIcon_mp_reload", true));
        args.add(new MenuRightBean(res.getString(R.string.menu_right_moreInfo), "hhcIcon_mp_information", false));
        args.add(new MenuRightBean(res.getString(R.string.menu_right_video), "hhcIcon_mp_video", false));
        args.add(new MenuRightBean(res.getString(R.string.menu_right_contactus), "hhcIcon_mp_contact", false));
        args.add(new MenuRightBean(res.getString(R.string.menu_right_language), "hhcIcon_mp_language", true));
        return args;
    }

    /**
     * Bottom menu and grid row titles use fixed gray hex colors, parsed on every call and
     * independent of the context.
     */
    @Override
    public int getBottomMenuColor(Context context) {
        return Color.parseColor("#999999");
    }

    @Override
    public int getGridRowTitleColor(Context context) {
        return Color.parseColor("#666666");
    }

    @Override
    public String LeftSecFontIcon() {
        return "hhcIcon_mp_sort";
    }

    @Override
    public String LeftMenuFontIcon() {
        return "hhcIcon_mp_toc";
    }

    @Override
    public String RightMenuFontIcon() {
        return "hhcIcon_mp_setting";
    }

    @Override
    public String SpecificTitle() {
        return "Acme eCatalog Porfolio";
    }

    @Override
    public String ThemeTextFont() {
        return "font/Clan-Book.ttf";
    }


    /**
     * Catalog types shown in the left menu. Each constant stores its name lowercased, so toString
     * gives "all", "ebook", "interactive" or "comics" rather than the constant name.
     */
    public enum MenuType {
        All("All"),EBOOK("EBOOK"),INTERACTIVE("INTERACTIVE"),COMICS("COMICS");
        private final String name;
        private MenuType(String s) {
            name = s.toLowerCase();
        }

        /**
         * Matching is exact against the lowercased name: "ebook" matches EBOOK but "EBOOK" does
         * not, and null returns false.
         */
        public boolean equalsName(String otherName) {
            return (otherName == null)? false :
                    name.equals(otherName);
        }

        public String toString() {
            return this.name;
        }
    }

    @Override
    public int getTitleColor(Context context) {
        return Color.BLACK;
    }

    @Override
    public boolean showDownloadCover() {
        return false;
    }

    @Override
    public boolean showChooseDialog() {
        return false;
    }

    @Override
    public Values.ServerType getServerType() {
        return Values.ServerType.ECATALOG;
    }

    /**
     * From here on, each URL getter returns null; only the database name, version and book type
     * return values.
     */
    @Override
    public String getPreviewType() {
        return null;
    }

    /**
     * Each call creates a new presenter, and getMainView likewise a new view; nothing is cached.
     */
    @Override
    public PresenterInterface getMainPresenter() {
        return new GridLayoutPresenterImpl();
    }

    @Override
    public ViewInterface getMainView() {
        return new GridLayoutView();
    }

    @Override
    public String getPreviewCodeUrl() {
        return null;
    }

    @Override
    public String getServerUrl() {
        return null;
    }

    @Override
    public String getSplashScreenBackgroundColor() {
        return "#FFFFFF";
    }

    @Override
    public String getHelpImaegUrl() {
        return null;
    }

    @Override
    public String getHelpUrl() {
        return null;
    }

    @Override
    public String getLoginUrl() {
        return null;
    }

    @Override
    public String getRegisterUrl(Context context) {
        return null;
    }

    @Override
    public String getSupportUrl() {
        return null;
    }

    @Override
    public String getForgetPwUrl(Context context, String email) {
        return null;
    }

    @Override
    public String getChangePwUrl(Context context, String email, String phone) {
        return null;
    }

    @Override
    public String getMenuUrl() {
        return null;
    }

    @Override
    public String getBookUrl() {
        return null;
    }

    @Override
    public String getBannerUrl() {
        return null;
    }

    public int getDBVersion(){
        return 1;
    }

    public String getDBName(){
        return "ecatalog.db";
    }

    @Override
    public String getBookType() {
        return "ecatalog";
    }

    @Override
    public String getBannerImageUrl() {
        return null;
    }

    @Override
    public String getImageUrl() {
        return null;
    }

    @Override
    public String getPublisherImageUrl() {
        return null;
    }

    @Override
    public String getPaymentUrl(Object object) {
        return null;
    }

    @Override
    public String getPaymentRescUrl() {
        return null;
    }

    /**
     * Every book query below returns null rather than an empty list, so callers must check for
     * null before iterating.
     */
    @Override
    public List<BookInterface> getBookListByType(String type) {
        return null;
    }

    @Override
    public List<BookInterface> getBookListByCategory(String category) {
        return null;
    }

    @Override
    public List<BookInterface> getBookListById(String id) {
        return null;
    }

    @Override
    public List<BookInterface> getBookListBySearch(String search) {
        return null;
    }

    @Override
    public List<BookInterface> getBookListBySearchTag(String[] search) {
        return null;
    }

    @Override
    public List<BookInterface> getBookListByPublisher(String[] publisher, String value) {
        return null;
    }

    @Override
    public List<BookInterface> getFeatureCoverList() {
        return null;
    }

    @Override
    public List<BookInterface> getNewCoverList() {
        return null;
    }

    @Override
    public List<BookInterface> getChildList() {
        return null;
    }

    @Override
    public List<BookInterface> getBookFavListByIds(String[] ids, boolean fav) {
        return null;
    }

    @Override
    public String getOldBookidToNew() {
        return null;
    }

    @Override
    public String bannerIdToBookId(String id, String htmlName) {
        return null;
    }

    @Override
    public List<BookInterface> getPurchaseList(boolean testData) {
        return null;
    }

    /**
     * Deletion is a no-op; the ids are ignored.
     */
    @Override
    public void deleteBookListByIds(String[] ids) {

    }

    @Override
    public BookInterface getBookCoverById(String orgId) {
        return null;
    }

    @Override
    public BookInterface getBookByPucdoe(String pcode) {
        return null;
    }

    @Override
    public BookInterface getBookByOrgId(String orgId) {
        return null;
    }

    @Override
    public List<BookInterface> getBookHistoryList() {
        return null;
    }

    @Override
    public BookInterface getBookById(String bookid) {
        return null;
    }

    @Override
    public HashMap<String, SchemeAnalysisInterface> getSchemeAction(Context context) {
        return null;
    }
}
