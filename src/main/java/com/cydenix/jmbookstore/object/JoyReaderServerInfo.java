/*
 * Supplies the JOYREADER flavour of ServerInfo, a configuration object that reports its database
 * name and version, book-type prefix, presenter and view pairs, right-side menu entries, colours
 * and feature switches. Most catalogue, lookup and URL methods return null or have an empty body,
 * so callers get no books, lists or addresses from this flavour. The grid and left-menu screens
 * are built from the presenter and view objects it returns. Two menu actions become broadcasts: a
 * left-menu click sends a catalogue id and then shows the main content, and the grid "all" button
 * sends a group click with a new JoyReaderMenuLeftBean.
 */
package com.cydenix.jmbookstore.object;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;

import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.MainActivity;
import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.bean.JoyMagazineBean;
import com.cydenix.jmbookstore.bean.JoyReaderMenuLeftBean;
import com.cydenix.jmbookstore.bean.MenuLeftBean;
import com.cydenix.jmbookstore.bean.MenuRightBean;
import com.cydenix.jmbookstore.font.FontAwesomeIcons;
import com.cydenix.jmbookstore.interfaces.BookInterface;
import com.cydenix.jmbookstore.interfaces.PresenterInterface;
import com.cydenix.jmbookstore.interfaces.SchemeAnalysisInterface;
import com.cydenix.jmbookstore.interfaces.ServerInfo;
import com.cydenix.jmbookstore.interfaces.ViewInterface;
import com.cydenix.jmbookstore.pmtbroadcast.JoyReaderGorupBroadcast;
import com.cydenix.jmbookstore.pmtbroadcast.RightMenuBroadcast;
import com.cydenix.jmbookstore.presenterImpl.GridLayoutPresenterImpl;
import com.cydenix.jmbookstore.presenterImpl.JoyReaderMenuLeftPresenterImpl;
import com.cydenix.jmbookstore.view.GridLayoutView;
import com.cydenix.jmbookstore.view.JoyReaderMenuLeftView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JoyReaderServerInfo extends ServerInfo {

    @Override
    public ServerInfo.InfoType getType() {
        return ServerInfo.InfoType.JOYREADER;
    }

    /**
     * These two methods give the version and file name of the local SQLite database for this
     * flavour.
     */
    public int getDBVersion() {
        return 1;
    }

    public String getDBName() {
        return "joyreader.db";
    }

    /**
     * The body is empty, so no local database clean-up happens for this flavour.
     */
    @Override
    public void DeleteSqlite() {

    }

    @Override
    public String getServerUrl() {
        return null;
    }

    @Override
    public void BookJsonParser(String str, boolean b, boolean isFromUrl) {

    }

    @Override
    public BookInterface getBookById(String bookId) {
        return null;
    }

    @Override
    public BookInterface getBookByOrgId(String bookId) {
        return null;
    }

    /**
     * This always returns true, while the list getters below return null, so code that trusts
     * hasData before reading a list must still handle a null list.
     */
    @Override
    public boolean hasData() {
        return true;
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
    public List<BookInterface> getChildList() {
        return null;
    }

    @Override
    public List<BookInterface> getBookListByCategory(String search) {
        return null;
    }

    @Override
    public List<BookInterface> getBookListBySearch(String search) {
        return null;
    }

    @Override
    public List<BookInterface> getBookListByPublisher(String[] publisherid, String cat) {
        return null;
    }

    @Override
    public List<BookInterface> getBookListBySearchTag(String[] tags) {
        return null;
    }

    @Override
    public List<BookInterface> getBookListByType(String cat) {
        return null;
    }

    @Override
    public List<BookInterface> getBookHistoryList() {
        return null;
    }

    @Override
    public void deleteBookListByIds(String[] bookIds) {

    }

    @Override
    public List<BookInterface> getBookListById(String id) {
        return null;
    }

    @Override
    public BookInterface getBookCoverById(String bookId) {
        return null;
    }

    @Override
    public BookInterface getBookByPucdoe(String pucdoe) {
        return null;
    }

    @Override
    public List<BookInterface> getGroupBooksByIds(String[] groupid) {
        return null;
    }

    @Override
    public List<BookInterface> getBookFavListByIds(String[] bookids, boolean forRss) {
        return null;
    }

    @Override
    public List<BookInterface> getPurchaseList(boolean isscanhuman) {
        return null;
    }

    /**
     * This is the fixed type prefix that marks JOYREADER books.
     */
    @Override
    public String getBookType() {
        return "JOY_";
    }

    @Override
    public String bannerIdToBookId(String bannerid, String receiver) {
        return null;
    }

    /**
     * The channel-delete request goes to DialogConstants, which builds the channel info dialog for
     * the given book. Nothing is removed here directly.
     */
    @Override
    public void onJoyChannelDelete(Context ctx, BookInterface book) {
        DialogConstants.createJoyChannelInfo(ctx,book);
    }

    @Override
    public String getLoginUrl() {
        return null;
    }

    @Override
    public ArrayList<MenuLeftBean> getLeftMenus(Context ctx) {
        return null;
    }

    @Override
    public PresenterInterface getMainPresenter() {
        // Each call builds a new presenter, and getMainView builds a new view, so no instance is
        // shared between calls.
        return new GridLayoutPresenterImpl();
    }

    @Override
    public ViewInterface getMainView() {
        return new GridLayoutView();
    }

    @Override
    public PresenterInterface getLeftMenuPresenter() {
        // The left menu uses a JoyReader-specific presenter and view instead of the generic grid
        // pair above.
        return new JoyReaderMenuLeftPresenterImpl();
    }

    @Override
    public ViewInterface getLeftMenuView() {
        return new JoyReaderMenuLeftView();
    }

    @Override
    public void LeftMenuClick(Context ctx,String catalogID) {
        // The chosen catalogue id goes out as a Bundle extra keyed by the CATALOGID action name.
        // After the broadcast is sent, the main menu shows its content pane.
        RightMenuBroadcast broadcast = new RightMenuBroadcast(ctx, null);
        Bundle bundle = new Bundle();
        bundle.putString(RightMenuBroadcast.RightMenuAction.CATALOGID.toString(), catalogID);
        broadcast.send(bundle);

        MainActivity.getMenu().showContent();
    }

    @Override
    public HashMap<String, SchemeAnalysisInterface> getSchemeAction(Context ctx) {
        return null;
    }

    @Override
    public ArrayList<MenuRightBean> getRightMenus(Context ctx) {
        // The right menu is built in display order: update, help, password, backup/restore,
        // archive all, download all, QR code, OTA and language. Each entry gets a label from
        // resources, a FontAwesome glyph key and a boolean. Update, QR code and OTA are the only
        // three entries passed true.
        ArrayList<MenuRightBean> MenuList = new ArrayList<>();
        Resources resources = ctx.getResources();
        MenuList.add(new MenuRightBean(resources.getString(R.string.menu_right_update), FontAwesomeIcons.fa_refresh.key(),true));
        MenuList.add(new MenuRightBean(resources.getString(R.string.menu_right_help), FontAwesomeIcons.fa_question_circle.key(),false));
        MenuList.add(new MenuRightBean(resources.getString(R.string.setting_password), FontAwesomeIcons.fa_lock.key(),false));
        MenuList.add(new MenuRightBean(resources.getString(R.string.setting_backuprestore), FontAwesomeIcons.fa_cloud.key(),false));
        MenuList.add(new MenuRightBean(resources.getString(R.string.menu_right_archive_all), FontAwesomeIcons.fa_archive.key(),false));
        MenuList.add(new MenuRightBean(resources.getString(R.string.menu_right_download_all), FontAwesomeIcons.fa_download.key(),false));
        MenuList.add(new MenuRightBean(resources.getString(R.string.menu_right_qrcode), FontAwesomeIcons.fa_qrcode.key(),true));
        MenuList.add(new MenuRightBean(resources.getString(R.string.menu_right_ota), FontAwesomeIcons.fa_wifi.key(),true));
        MenuList.add(new MenuRightBean(resources.getString(R.string.menu_right_language), FontAwesomeIcons.fa_globe.key(),false));
        return MenuList ;
    }

    @Override
    public String getChangePwUrl(Context ctx,String Account ,String pw) {
        return null;
    }

    @Override
    public String getRegisterUrl(Context ctx) {
        return null;
    }

    @Override
    public String getForgetPwUrl(Context ctx, String account) {
        return null;
    }

    @Override
    public boolean isMustLoginBeforeBackUp() {
        // Backup and restore are allowed without logging in first.
        return false;
    }

    @Override
    public int getTopMenuColor(Context ctx) {
        // The top bar, bottom bar, menu icons, title and menu text are all plain black for this
        // flavour, whatever context is passed.
        return Color.BLACK;
    }

    @Override
    public int getBottomMenuColor(Context ctx) {
        return Color.BLACK;
    }

    @Override
    public int getMenuFontIconColor(Context ctx) {
        return Color.BLACK;
    }

    @Override
    public int getTitleColor(Context ctx) {
        return Color.BLACK;
    }

    @Override
    public int getMenuTextColor(Context ctx) {
        return Color.BLACK;
    }

    @Override
    public String getMenuUrl() {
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
    public String getBannerImageUrl() {
        return null;
    }

    @Override
    public String getBookUrl() {
        return null;
    }

    @Override
    public String getPaymentUrl(Object payment) {
        return null;
    }

    @Override
    public String getPaymentRescUrl() {
        return null;
    }

    @Override
    public String getSupportUrl() {
        return null;
    }

    @Override
    public String getPreviewType() {
        return null;
    }

    @Override
    public String getBannerUrl() {
        return null;
    }

    @Override
    public String SpecificTitle() {
        return null;
    }

    @Override
    public boolean ShowJoyPageAfterEnterJoyCode() {
        // This returns false, so entering a Joy code does not open the Joy page afterwards.
        return false;
    }

    @Override
    public void GridViewAllBtnClick(Context ctx,String catalogid) {
        // The catalogid argument is ignored. The GROUPCLICK payload is a newly built
        // JoyReaderMenuLeftBean with no fields set by this code.
        Bundle bundle = new Bundle();
        bundle.putSerializable(JoyReaderGorupBroadcast.JoyReaderGorupAction.GROUPCLICK.toString(), new JoyReaderMenuLeftBean());
        new JoyReaderGorupBroadcast(ctx,null).send(bundle);
    }

    @Override
    public boolean IsStartAtGridActivity() {
        // The app starts at the grid activity, and both secondary header buttons are shown, while
        // the download-cover option below is off.
        return true;
    }

    @Override
    public boolean showSecLeftBtn() {
        return true;
    }

    @Override
    public boolean showSecRightBtn() {
        return true;
    }

    @Override
    public boolean showDownloadCover() {
        return false;
    }

    @Override
    public boolean JoyReaderVersion() {
        // This flag is always true, so code that tests it takes the JoyReader path for this
        // flavour.
        return true;
    }

    @Override
    public ArrayList<JoyMagazineBean> defaultJoyCode() {
        return null;
    }


    @Override
    public String getOldBookidToNew() {
        return null;
    }

    @Override
    public String getPreviewCodeUrl() {
        return null;
    }

    @Override
    public boolean isUpdateWhenOpenBook() {
        // Books are refreshed each time one is opened, and no choose dialog is offered.
        return true;
    }

    @Override
    public boolean showChooseDialog() {
        return false;
    }

    @Override
    public Values.ServerType getServerType() {
        // The server type and getType both report JOYREADER, so checks on either enum agree for
        // this flavour.
        return Values.ServerType.JOYREADER;
    }

    @Override
    public String getHelpServer() {
        // This is the fixed base address of the Android JoyReader help manual.
        return "http://help.example/joy/help_manual_joy/android/";
    }


    @Override
    public String getSplashScreenBackgroundColor() {
        // The splash background is returned as a hex colour string, here white.
        return "#FFFFFF";
    }
}
