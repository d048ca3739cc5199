/*
 * Adapts the app to a catalogue of four fixed categories by overriding ServerInfo: it supplies
 * URLs, colours, icon names, menus, default category folders and the views and presenters to use.
 * Each category is known by a display name (the MenuType names) and a code from @cat1 to @cat4.
 * getTitleName, getTitleNameWithJoyType, getJoyDefaultChannelForVTC, defaultJoyCode and
 * getLeftMenus each spell out that same mapping, so a category change must be made in all of them.
 * Every server URL is built by appending a path to getHost. The class holds no fields, so its
 * methods can be called in any order.
 */
package com.cydenix.jmbookstore.object;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.cydenix.jmbookstore.Info.DeviceInfo;
import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.MainActivity;
import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.bean.JoyMagazineBean;
import com.cydenix.jmbookstore.bean.JoyReaderMenuLeftBean;
import com.cydenix.jmbookstore.bean.MenuLeftBean;
import com.cydenix.jmbookstore.bean.MenuRightBean;
import com.cydenix.jmbookstore.builders.PMTTitleBuilder;
import com.cydenix.jmbookstore.font.FontAwesomeIcons;
import com.cydenix.jmbookstore.interfaces.BookInterface;
import com.cydenix.jmbookstore.interfaces.PresenterInterface;
import com.cydenix.jmbookstore.interfaces.SchemeAnalysisInterface;
import com.cydenix.jmbookstore.interfaces.ServerInfo;
import com.cydenix.jmbookstore.interfaces.TopBarClickInterface;
import com.cydenix.jmbookstore.interfaces.ViewInterface;
import com.cydenix.jmbookstore.pmtbroadcast.JoyReaderGorupBroadcast;
import com.cydenix.jmbookstore.presenterImpl.GridLayoutPresenterImpl;
import com.cydenix.jmbookstore.view.BookInfoView;
import com.cydenix.jmbookstore.view.GridLayoutView;
import com.cydenix.jmbookstore.view.LoginVTCNewView;
import com.cydenix.jmbookstore.view.VTCBookInfoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class VTCServerInfo extends ServerInfo {
    /**
     * The four non-All constants carry the same display names that getTitleName,
     * getTitleNameWithJoyType and getJoyDefaultChannelForVTC match against, so renaming a value
     * here breaks those matches.
     */
    public enum MenuType {
        All("All"),
        MENU1("Business and Management"),
        MENU2("Health Care and Community Service"),
        MENU3("Hotel and Catering"),
        MENU4("Servicing");
        private final String name;
        private MenuType(String s) {
            name = s;
        }
        /**
         * Null-safe and case-sensitive: null gives false, and "servicing" does not match MENU4,
         * whose name is "Servicing".
         */
        public boolean equalsName(String otherName) {
            return (otherName == null)? false:name.equals(otherName);
        }

        /**
         * Returns the display name, not the constant name, so getLeftMenus passes "Business and
         * Management" rather than "MENU1" as a menu key.
         */
        public String toString() {
            return this.name;
        }
    }

    @Override
    public void Help(Context context) {
        // The help screen comes from IntentExtraManager, and Values.startCustomActivity launches
        // it with the two flags set to false and true.
        Values.startCustomActivity(context,IntentExtraManager.startHelpWithImagesActivity(context),false,true);
    }

    @Override
    public ViewInterface LoginPageView() {
        return new LoginVTCNewView();
    }

    @Override
    public int getLeftMenuWidth(Context context) {
        // The width is not a fixed pixel count: DeviceInfo.getSize computes it from the device,
        // with 206 as the base value; LeftMenuRowHeight does the same with 70.
        return DeviceInfo.getSize(context).getIphone4Size(206);
    }

    @Override
    public int LeftMenuRowHeight(Context context) {
        return DeviceInfo.getSize(context).getIphone4Size(70);
    }

    @Override
    public int LoginPageTitleColor() {
        // Color.parseColor turns the hex string into a packed ARGB int; getTitleColor,
        // getBottomMenuColor, getMenuTextColor, getMenuFontIconColor and getTopMenuColor return
        // this same value.
        return Color.parseColor("#6e6e6e");
    }

    // Builds the default category channels that are not yet present in the given list
    @Override
    public ArrayList<BookInterface> getJoyDefaultChannelForVTC(List<BookInterface> book) {
        // One flag per category code; a flag stays false unless some element's book id equals that
        // code exactly.
        boolean localapi = false;
        boolean localspecial = false;
        boolean localother=false;
        boolean localside=false;
        ArrayList<BookInterface> mDefaultJoy = new ArrayList<BookInterface>();
        // Each element must have a non-null book id, because equals is called on it; duplicates
        // only set the same flag again.
        Iterator<BookInterface> s= book.iterator();
        while (s.hasNext()) {
            BookInterface element = s.next();
            if (element.getBookId().equals("@cat1"))
                localapi=true;
            if (element.getBookId().equals("@cat2"))
                localspecial=true;
            if (element.getBookId().equals("@cat3"))
                localother=true;
            if (element.getBookId().equals("@cat4"))
                localside=true;
        }
        // Each missing code becomes a folder bean (isFolder "1") with the code as pucode, the
        // display name as both names and a placeholder pdate. For example, if the input holds only
        // @cat2 and @cat4, the result is [@cat1, @cat3] in that order; an empty input gives all
        // four.
        if (!localapi){
            JoyMagazineBean tempJoybean = new JoyMagazineBean();
            tempJoybean.setIsFolder("1");
            tempJoybean.setPucode("@cat1");
            tempJoybean.setMagazine_name("Business and Management");
            tempJoybean.setMagazine_type_name("Business and Management");
            tempJoybean.setPdate("0000-00-00");
            mDefaultJoy.add(tempJoybean);

        }
        if (!localspecial){
            JoyMagazineBean tempJoybean = new JoyMagazineBean();
            tempJoybean.setIsFolder("1");
            tempJoybean.setPucode("@cat2");
            tempJoybean.setMagazine_name("Health Care and Community Service");
            tempJoybean.setMagazine_type_name("Health Care and Community Service");
            tempJoybean.setPdate("0000-00-00");
            mDefaultJoy.add(tempJoybean);
        }
        if (!localother){
            JoyMagazineBean tempJoybean = new JoyMagazineBean();
            tempJoybean.setIsFolder("1");
            tempJoybean.setPucode("@cat3");
            tempJoybean.setMagazine_name("Hotel and Catering");
            tempJoybean.setMagazine_type_name("Hotel and Catering");
            tempJoybean.setPdate("0000-00-00");
            mDefaultJoy.add(tempJoybean);
        }
        if (!localside){
            JoyMagazineBean tempJoybean = new JoyMagazineBean();
            tempJoybean.setIsFolder("1");
            tempJoybean.setPucode("@cat4");
            tempJoybean.setMagazine_name("Servicing");
            tempJoybean.setMagazine_type_name("Servicing");
            tempJoybean.setPdate("0000-00-00");
            mDefaultJoy.add(tempJoybean);
        }
        return mDefaultJoy;
    }

    @Override
    public PMTTitleBuilder.Builder startNewActivityTorBar(final Context context, String title) {
        // The right icon is the sort icon and the second left icon is the back icon. Tapping the
        // right menu opens the sort dialog for the captured context, which is why the parameter is
        // final.
        return new PMTTitleBuilder.Builder().ShowRightIcon(true).Title(title).RightIcon(LeftSecFontIcon()).LeftSecIcon(LeftBackFontIcon()).RightMenuClickInterface(new TopBarClickInterface() {
            @Override
            public void onClick(View view) {
                DialogConstants.createSortDialog(context);
            }
        });
    }

    @Override
    public int TopBarUnderlineColor() {
        return Color.parseColor("#dddddd");
    }

    @Override
    public int getGridRowTitleColor(Context context) {
        return Color.parseColor("#4c4c4c");
    }

    @Override
    public String ChannelIcon() {
        return FontAwesomeIcons.fa_square.key();
    }

    @Override
    public int ChannelIconColor() {
        return   Color.parseColor("#36276e");
    }

    @Override
    public String getLoginUrl() {
        // Both this URL and getServerUrl put "connecter/" right after getHost, so the host value
        // must end with a slash.
        return getHost()+"connecter/login.php";
    }
    @Override
    public BookInfoView getBookInfoView() {
        return new VTCBookInfoView();
    }

    @Override
    public InfoType getType() {
        return InfoType.VTC;
    }

    @Override
    public String getHelpServer() {
        // Unlike getLoginUrl, the appended path starts with a slash of its own; the same holds for
        // getJoyCodeThumb and getJoyCodeBanner.
        return getHost()+"/help_manual_joy/android/";
    }

    @Override
    public String getServerUrl() {
        return getHost()+"connecter/";
    }
    @Override
    public String getNameByPucode(Context context, String pucode) {
        // Turns a code or display name into localized text through getTitleName. Only "All", the
        // four display names and @cat1 to @cat4 map to a real string resource.
        return context.getResources().getString(getTitleName(pucode));
    }

    @Override
    public void LeftMenuClick(Context context, String pucode) {
        // Any casing of "all" skips opening the grid, but the sliding menu is still closed by
        // showContent below, so both paths return to the content.
        if (!pucode.toUpperCase().equals("ALL")) Values.startCustomActivity(context, IntentExtraManager.startGridActivityByJoy(context,pucode),false,false);
        MainActivity.getMenu().showContent();
    }
    @Override
    public int getTitleName(String catalogId){
        // IsStartAtGridActivity is hard-wired to true in this class, so this guard never fires
        // here; if that method returned false, every lookup would give 0.
        if (!IsStartAtGridActivity()) return 0;
        Log.d("debug_pmt", "catalogId::"+catalogId);
        // Matching is exact and case-sensitive; catalogId must be non-null. Each category accepts
        // either its display name or its code, so "@cat3" and "Hotel and Catering" both give
        // R.string.handc; anything else falls through to 0.
        if (catalogId .equals("All")) {
            return R.string.menu_left_all;
        }else if (catalogId.equals("Business and Management") ||catalogId.equals("@cat1")) {
            return R.string.bandm;
        }else if (catalogId.equals("Health Care and Community Service")||catalogId.equals("@cat2")){
            return R.string.hcandsc;
        }else if (catalogId.equals("Hotel and Catering")||catalogId.equals("@cat3")){
            return R.string.handc;
        }else if (catalogId.equals("Servicing")||catalogId.equals("@cat4") ){
            return R.string.servicing;
        }



        return 0;
    }
    @Override
    public int getTitleNameWithJoyType(String type){
        // Both sides are upper-cased, which makes the match case-insensitive. For example,
        // "servicing" becomes "SERVICING" and returns R.string.servicing. Unlike getTitleName,
        // this does not accept the @cat codes or "All", and it throws on a null type.
        String joy_type=type.toUpperCase();
        if (joy_type.equals("Business and Management".toUpperCase())) {
            return R.string.bandm;
        }else if (joy_type.equals("Health Care and Community Service".toUpperCase())){
            return R.string.hcandsc;
        }else if (joy_type.equals("Hotel and Catering".toUpperCase())){
            return R.string.handc;
        }else if (joy_type.equals("Servicing".toUpperCase())){
            return R.string.servicing;
        }

        return 0;
    }

    @Override
    public String getJoyCodeUrl() {
        // Builds on getServerUrl, so the result is host + "connecter/joyreader_get_file.php?". The
        // trailing "?" lets callers append query parameters directly.
        return getServerUrl()+"joyreader_get_file.php?";
    }

    @Override
    public String getJoyCodeThumb() {
        return getHost()+"/_datas/magazine_thumb/";
    }

    @Override
    public String getJoyCodeBanner() {
        return getHost()+"/_datas/magazine_type_logo/";
    }


    @Override
    public void GridViewAllBtnClick(Context context,String pucode) {
        // The pucode argument is not used. The broadcast always carries an empty
        // JoyReaderMenuLeftBean under the GROUPCLICK key, and the broadcast object is built with a
        // null second argument.
        Bundle bundle = new Bundle();
        bundle.putSerializable(JoyReaderGorupBroadcast.JoyReaderGorupAction.GROUPCLICK.toString(), new JoyReaderMenuLeftBean());
        JoyReaderGorupBroadcast broadcast= new JoyReaderGorupBroadcast(context,null);
        broadcast.send(bundle);
    }

    @Override
    public ArrayList<MenuLeftBean> getLeftMenus(Context context) {
        Resources res =context.getResources();
        ArrayList<MenuLeftBean> list= new ArrayList<MenuLeftBean>();
        // Five rows in MenuType order, with All first. The key is the MenuType display name and
        // the label is the localized string, so keys match getTitleName while labels follow the
        // locale. Every row gets "0" and this server's type name.
        list.add(new MenuLeftBean(MenuType.All.toString(),res.getString(R.string.menu_left_all),"0","hhcIcon_all",getType().toString()));
        list.add(new MenuLeftBean(MenuType.MENU1.toString(),res.getString(R.string.bandm),"0","hhcIcon_business_and_services",getType().toString()));
        list.add(new MenuLeftBean(MenuType.MENU2.toString(),res.getString(R.string.hcandsc),"0","hhcIcon_hospitality",getType().toString()));
        list.add(new MenuLeftBean(MenuType.MENU3.toString(),res.getString(R.string.handc),"0","hhcIcon_hotel",getType().toString()));
        list.add(new MenuLeftBean(MenuType.MENU4.toString(),res.getString(R.string.servicing),"0","hhcIcon_servicing",getType().toString()));

        return list;
    }

    @Override
    public ArrayList<JoyMagazineBean> defaultJoyCode() {
        // One bean for each category code, @cat1 to @cat4 in order, with only joycode and its
        // password set. getJoyDefaultChannelForVTC, by contrast, fills pucode and the names.
        ArrayList<JoyMagazineBean> list= new ArrayList<JoyMagazineBean>();
        JoyMagazineBean bean= new JoyMagazineBean();
        bean.setJoycode("@cat1");
        bean.setJoycodepassword("");
        list.add(bean);
        JoyMagazineBean bean2= new JoyMagazineBean();
        bean2.setJoycode("@cat2");
        bean2.setJoycodepassword("");
        list.add(bean2);
        JoyMagazineBean bean3= new JoyMagazineBean();
        bean3.setJoycode("@cat3");
        bean3.setJoycodepassword("");
        list.add(bean3);
        JoyMagazineBean bean4= new JoyMagazineBean();
        bean4.setJoycode("@cat4");
        bean4.setJoycodepassword("");
        list.add(bean4);
        return list;
    }

    @Override
    public ArrayList<MenuRightBean> getRightMenus(Context context) {
        ArrayList<MenuRightBean> list= new ArrayList<MenuRightBean>();
        Resources res =context.getResources();
        // Four rows: update, help, language and about. Only the update row passes true as the
        // third argument.
        list.add(new MenuRightBean(res.getString(R.string.menu_right_update),"hhcIcon_mp_reload",true));
        list.add(new MenuRightBean(res.getString(R.string.menu_right_help),"hhcIcon_help",false));
        list.add(new MenuRightBean(res.getString(R.string.menu_right_language),"hhcIcon_mp_language",false));
        list.add(new MenuRightBean(res.getString(R.string.vtc_about_us),"hhcIcon_mp_information",false));

        return list;
    }

    @Override
    public int getTitleColor(Context context) {
        return Color.parseColor("#6e6e6e");
    }

    @Override
    public int getBottomMenuColor(Context context) {
        return Color.parseColor("#6e6e6e");
    }

    @Override
    public Values.ServerType getServerType() {
        // Marks this configuration as the JOYREADER server type, while getType reports
        // InfoType.VTC; the two are separate enums.
        return Values.ServerType.JOYREADER;
    }

    @Override
    public int getMenuTextColor(Context context) {
        return Color.parseColor("#6e6e6e");
    }

    @Override
    public int getMenuFontIconColor(Context context) {
        return Color.parseColor("#6e6e6e");
    }

    @Override
    public int getMenuSpColor(Context context) {
        return Color.parseColor("#dddddd");
    }

    @Override
    public int getTopMenuColor(Context context) {
        return Color.parseColor("#6e6e6e");
    }

    @Override
    public PresenterInterface getMainPresenter() {
        // A new grid presenter is created on every call, as getMainView does for the matching
        // GridLayoutView, so callers own each instance they get.
        return new GridLayoutPresenterImpl();
    }

    @Override
    public ViewInterface getMainView() {
        return new GridLayoutView();
    }

    @Override
    public void BookJsonParser(String jsonStr, boolean isLocal, boolean isMoveAsset) {

    }
    @Override
    public void onJoyChannelDelete(Context context,BookInterface book) {
        // Deleting a channel does not remove it here; it opens DialogConstants' channel info
        // dialog for that book.
        DialogConstants.createJoyChannelInfo(context,book);
    }

    @Override
    public int BookInfoDetailsBackgroundColor() {
        return Color.BLACK;
    }

    @Override
    public void DeleteSqlite() {

    }

    @Override
    public boolean IsStartAtGridActivity() {
        // getTitleName depends on this returning true; changing it turns every title lookup into
        // 0.
        return true;
    }

    @Override
    public boolean JoyBookMustLogin() {
        return true;
    }

    @Override
    public boolean JoyBookShowPageInfo() {
        return true;
    }

    @Override
    public boolean JoyReaderVersion() {
        return true;
    }

    @Override
    public String LeftBackFontIcon() {
        // The icon getters return icon-font key names rather than drawable ids;
        // startNewActivityTorBar reads LeftBackFontIcon and LeftSecFontIcon.
        return "hhcIcon_back";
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
    public String RightMenuFontIcon() {
        return "hhcIcon_mp_setting";
    }

    @Override
    public String RightSecIcon() {
        return "hhcIcon_search";
    }

    @Override
    public boolean ShowBookImageWenShowBookDetails() {
        return true;
    }

    @Override
    public boolean ShowJoyPageAfterEnterJoyCode() {
        return false;
    }

    @Override
    public String SpecificTitle() {
        return null;
    }

    @Override
    public boolean VTCVersion() {
        return true;
    }

    @Override
    public String bannerIdToBookId(String bannerId, String type) {
        return null;
    }

    @Override
    public void deleteBookListByIds(String[] ids) {

    }

    @Override
    public String getBannerImageUrl() {
        return null;
    }

    @Override
    public String getBannerUrl() {
        return null;
    }

    @Override
    public BookInterface getBookById(String id) {
        return null;
    }

    @Override
    public BookInterface getBookByOrgId(String orgId) {
        return null;
    }

    @Override
    public BookInterface getBookByPucdoe(String pucode) {
        return null;
    }

    @Override
    public BookInterface getBookCoverById(String id) {
        return null;
    }

    @Override
    public List<BookInterface> getBookFavListByIds(String[] ids, boolean isFav) {
        return null;
    }

    @Override
    public List<BookInterface> getBookHistoryList() {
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
    public List<BookInterface> getBookListByPublisher(String[] publishers, String type) {
        return null;
    }

    @Override
    public List<BookInterface> getBookListBySearch(String keyword) {
        return null;
    }

    @Override
    public List<BookInterface> getBookListBySearchTag(String[] tags) {
        return null;
    }

    @Override
    public List<BookInterface> getBookListByType(String type) {
        return null;
    }

    @Override
    public String getBookType() {
        // A fixed prefix string identifying this server's book type.
        return "JOY_";
    }

    @Override
    public String getBookUrl() {
        return null;
    }

    @Override
    public String getChangePwUrl(Context context, String oldPw, String newPw) {
        return null;
    }

    @Override
    public List<BookInterface> getChildList() {
        return null;
    }

    @Override
    public List<BookInterface> getFeatureCoverList() {
        return null;
    }

    @Override
    public String getForgetPwUrl(Context context, String email) {
        return null;
    }

    @Override
    public List<BookInterface> getGroupBooksByIds(String[] ids) {
        return null;
    }

    public String getHost() {
        // Base for every URL in this class; getLoginUrl and getServerUrl append paths without a
        // separator, so the trailing slash is required.
        return "https://reader.example/";
    }

    @Override
    public String getImageUrl() {
        return null;
    }

    @Override
    public PresenterInterface getLeftMenuPresenter() {
        return null;
    }

    @Override
    public ViewInterface getLeftMenuView() {
        return null;
    }

    @Override
    public String getMenuUrl() {
        return null;
    }

    @Override
    public List<BookInterface> getNewCoverList() {
        return null;
    }

    @Override
    public String getOldBookidToNew() {
        return null;
    }

    @Override
    public String getPaymentRescUrl() {
        return null;
    }

    @Override
    public String getPaymentUrl(Object o) {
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
    public String getPublisherImageUrl() {
        return null;
    }

    @Override
    public List<BookInterface> getPurchaseList(boolean isLocal) {
        return null;
    }

    @Override
    public String getRegisterUrl(Context context) {
        return null;
    }

    @Override
    public HashMap<String, SchemeAnalysisInterface> getSchemeAction(Context context) {
        return null;
    }

    @Override
    public String getSplashScreenBackgroundColor() {
        // Returned as a hex string rather than a parsed int, unlike the other colour getters here.
        return "#FFFFFF";
    }

    @Override
    public String getSupportUrl() {
        return null;
    }

    @Override
    public boolean hasData() {
        // Fixed to true for this server.
        return true;
    }

    @Override
    public void init() {

    }

    @Override
    public boolean isLoadBackgroundImage() {
        return false;
    }

    @Override
    public boolean isMustLoginBeforeBackUp() {
        return false;
    }

    @Override
    public boolean isUpdateWhenOpenBook() {
        // Fixed to true, while mustLogin and isMustLoginBeforeBackUp are false and
        // JoyBookMustLogin is true; the two login flags are separate settings.
        return true;
    }

    @Override
    public boolean mustLogin() {
        return false;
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
    public int showLeftMenuLogo() {
        // A drawable resource id, unlike the icon-font key strings returned by the icon getters.
        return R.drawable.leftmenu_logo;
    }

    @Override
    public boolean showSecLeftBtn() {
        return true;
    }

    @Override
    public boolean showSecRightBtn() {
        return true;
    }
}
