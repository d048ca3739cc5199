/*
 * Serves as the base that each server flavour extends to supply endpoint URLs, theme colours,
 * icons, menus and feature flags. Subclasses must implement the abstract getters (type, image and
 * book URLs, payment, JSON parsing) and may override any default. Most URL getters join a static
 * path constant onto SERVER_URL, usually followed by the CONNECTER directory. Getters that take
 * user input URL-encode each value through encodeQueryValue before filling placeholders. The only
 * per-instance mutable state is the lazily built scheme-action map; the cookie helpers act on the
 * process-wide WebView CookieManager.
 */
package com.cydenix.jmbookstore.interfaces;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.cydenix.jmbookstore.Info.DeviceInfo;
import com.cydenix.jmbookstore.Info.InstallationIdentifier;
import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.bean.JoyMagazineBean;
import com.cydenix.jmbookstore.bean.MenuLeftBean;
import com.cydenix.jmbookstore.bean.MenuRightBean;
import com.cydenix.jmbookstore.bean.PublisherBean;
import com.cydenix.jmbookstore.builders.PMTTitleBuilder;
import com.cydenix.jmbookstore.font.FontAwesomeIcons;
import com.cydenix.jmbookstore.model.MemberModel;
import com.cydenix.jmbookstore.model.MenuModel;
import com.cydenix.jmbookstore.model.PublisherModel;
import com.cydenix.jmbookstore.object.DialogConstants;
import com.cydenix.jmbookstore.object.IntentExtraManager;
import com.cydenix.jmbookstore.object.LanguageConfig;
import com.cydenix.jmbookstore.pmtbroadcast.UpdateDataBroadcast;
import com.cydenix.jmbookstore.schemeanalysis.BookIdScheme;
import com.cydenix.jmbookstore.schemeanalysis.CategoryScheme;
import com.cydenix.jmbookstore.schemeanalysis.MagComIdScheme;
import com.cydenix.jmbookstore.schemeanalysis.PublisherScheme;
import com.cydenix.jmbookstore.view.BookInfoView;
import com.cydenix.jmbookstore.view.LoginView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class ServerInfo implements BookModelInterface<BookInterface> {

    /**
     * Template whose %%token%%, %%hwid%%, %%appid%% and %%os%% placeholders are never filled in
     * this class, so the caller must replace every one before use.
     */
    public final static String pushRegUrl = "http://notify-server.example/push_hhc/android/updateDriver.php?device_id=%%token%%&hwid=%%hwid%%&appid=%%appid%%&os=%%os%%";

    public abstract Values.ServerType getServerType();

    public abstract String SpecificTitle();

    // Login Page =======================================================================================

    public boolean mustLogin() {
        return true;
    }

    public void init() {
        // Optional here
    }

    public ViewInterface LoginPageView() {
        return new LoginView();
    }

    // TopBar ===========================================================================================

    public int TopBarUnderlineColor() {
        return Color.parseColor("#999999");
    }

    // Splash Screen ====================================================================================

    public String getSplashScreenBackgroundColor() {
        return "#C0CD48";
    }

    public boolean isLoadBackgroundImage() {
        return true;
    }

    // jmbook screen ====================================================================================

    public boolean IsStartAtGridActivity() {
        return false;
    }

    public String ThemeTextFont() {
        return null;
    }

    /**
     * Public and non-final, but it is read while the static URL constants below are initialised,
     * so reassigning it later leaves JM_ANDROID_URL and LOGIN_URL unchanged.
     */
    public static String testVserion = "jmbookstore";

    public boolean IsTestVersion() {
        return isTestVersion;
    }

    /**
     * Final and initialised inline, so a subclass can change what IsTestVersion reports only by
     * overriding that method.
     */
    protected final boolean isTestVersion = true;

    protected static final String host = "https://bookshop-server.example/";


    protected static final String SERVER_URL = host + "jmbookstore/";
    protected static final String CONNECTER = "connecter/";
    /**
     * Removes the jmbookstore/ segment from SERVER_URL to get back to the host root, then appends
     * android/<testVserion>/index.php; with the default value the path becomes
     * android/jmbookstore/index.php.
     */
    protected static final String JM_ANDROID_URL = SERVER_URL.replace("jmbookstore/", "") + "android/" + testVserion + "/index.php";
    /**
     * Relative to host rather than SERVER_URL; getLoginUrl adds the prefix.
     */
    protected static final String LOGIN_URL = "android/" + testVserion + "/connector.php";
    protected static final String BOOK_TYPE_URL = "get_all_type.php";
    protected static final String URL_BANNER = "get_banner.php";
    protected static final String CREATE_USER_URL = "create_user.php";
    protected static final String REGISTER_URL = "web_create_user.php?use_HWID=";
    protected static final String SUPPORT_URL = "inapp_support/?email=";
    /**
     * The {email} and {hid} placeholders are filled by getForgetPwUrl.
     */
    protected static final String FORGOT_URL = "forgot_password.php?dev=android&email={email}&hwid={hid}";
    /**
     * Absolute, unlike the other relative constants, so getChangePwUrl uses it without any prefix.
     */
    protected static final String PASSWORD_URL = "https://bookshop-server.example/mobile_access/index.php?job=mobile_password&direct=1&use_HWID={hid}&login_id={login_id}&password={password}";
    protected static final String URL_BANNER_THUMB = "_datas/banner/";
    protected static final String OLDBOOKIDTONEW_URL = "get_oldbookid_info.php";
    protected static final String PREVIEW_CODE_URL = "get_previewcode_info.php";
    protected static final String SEARCH_TAG_URL = "get_tag_type.php";
    /**
     * The {hwid} and {mid} placeholders are never filled in this class; getAddMagazineUrl hands
     * the template out as is.
     */
    protected static final String ADDMAGAZINE_URL = "open_joy_magazine.php?hwid={hwid}&magazineid={mid}&device=android";

    /**
     * Ends with '?', so callers append query parameters directly.
     */
    private static String JOYCODE_URL = "https://magazine-server.example/joy/" + CONNECTER + "joyreader_get_file.php?";
    private static String JOYCODE_thumb = "https://magazine-server.example/joy/_datas/magazine_thumb/";
    private static String JOYCODE_banner = "http://logo-server.example/_datas/magazine_type_logo/";

    /**
     * Strips the script name from JOYCODE_URL, leaving its connecter directory, then appends the
     * add-magazine template. Static fields initialise in declaration order, so this line must stay
     * below JOYCODE_URL or replace would run on null.
     */
    private static String ADD_MAGAZINE_URL = JOYCODE_URL.replace("joyreader_get_file.php?", "") + ADDMAGAZINE_URL;

    /**
     * This getter and the ones after it follow one pattern: SERVER_URL, then CONNECTER, then the
     * script name.
     */
    public String getCreateUserUrl() {
        return SERVER_URL + CONNECTER + CREATE_USER_URL;
    }

    public String getSearchTagUrl() {
        return SERVER_URL + CONNECTER + SEARCH_TAG_URL;
    }

    public String getBannerUrl() {
        return SERVER_URL + CONNECTER + URL_BANNER;
    }

    public String getPreviewCodeUrl() {
        return SERVER_URL + CONNECTER + PREVIEW_CODE_URL;
    }

    public String getOldBookidToNew() {
        return SERVER_URL + CONNECTER + OLDBOOKIDTONEW_URL;
    }

    /**
     * Ends with a slash, so callers can append a script name directly.
     */
    public String getServerUrl() {
        return SERVER_URL + CONNECTER;
    }

    public int BookInfoDetailsBackgroundColor() {
        return 0;
    }

    /**
     * Omits CONNECTER: banner images sit directly under SERVER_URL.
     */
    public String getBannerImageUrl() {
        return SERVER_URL + URL_BANNER_THUMB;
    }

    public String getJoyCodeUrl() {
        return JOYCODE_URL;
    }

    public String getJoyCodeThumb() {
        return JOYCODE_thumb;
    }

    public String getJoyCodeBanner() {
        return JOYCODE_banner;
    }

    /**
     * Shared base for the help image URL and the per-language help list built by getHelpUrl.
     */
    public String getHelpServer() {
        return SERVER_URL + "help_manual_hh2/android/";
    }

    public String getHelpImaegUrl() {
        return getHelpServer();
    }

    /**
     * Builds the help intent through IntentExtraManager and starts it through
     * Values.startCustomActivity.
     */
    public void Help(Context context) {
        Values.startCustomActivity(context, IntentExtraManager.startHelpActivity(context), false, true);
    }


    public void onJoyChannelDelete(Context context, BookInterface bookinterface) {
        DialogConstants.createDeleteChannelDialog(context, bookinterface, true);
    }

    public boolean VTCVersion() {
        return false;
    }

    public boolean JoyReaderVersion() {
        return false;
    }


    public String getVersionUrl() {
        return "https://bookshop-server.example/bookstore_app/android/androidversion.txt";
    }

    public static final String HRLP_URL_TC = "list_tc.txt";
    public static final String HRLP_URL_SC = "list_sc.txt";
    public static final String HRLP_URL_EN = "list_en.txt";

    /**
     * Picks the help list by language code: "cht" gives list_tc.txt, "chs" gives list_sc.txt, and
     * any other code, including unknown ones, falls back to list_en.txt. The file name is then
     * appended to getHelpServer().
     */
    public String getHelpUrl() {
        String helpJson = null;
        if (LanguageConfig.getInstance().getLang().equals("cht")) {
            helpJson = HRLP_URL_TC;
        } else if (LanguageConfig.getInstance().getLang().equals("chs")) {
            helpJson = HRLP_URL_SC;
        } else {
            helpJson = HRLP_URL_EN;
        }
        return getHelpServer() + helpJson;
    }


    public abstract String getImageUrl();

    /**
     * Uses host, not SERVER_URL, so the default result is host plus
     * android/jmbookstore/connector.php.
     */
    public String getLoginUrl() {
        return host + LOGIN_URL;
    }

    public String getMenuUrl() {
        return SERVER_URL + CONNECTER + BOOK_TYPE_URL;
    }

    /**
     * Appends the installation id as is, directly after the use_HWID= parameter.
     */
    public String getRegisterUrl(Context context) {
        return SERVER_URL + CONNECTER + REGISTER_URL + InstallationIdentifier.id(context);
    }

    /**
     * Requires a current member with a non-null user name, because URLEncoder.encode rejects null.
     */
    public String getSupportUrl() {
        return SERVER_URL + SUPPORT_URL + encodeQueryValue(MemberModel.getInstance().getMember().getUserName());
    }

    /**
     * Each value is encoded before substitution. Encoding turns '{' and '}' into %7B and %7D, so
     * an email address cannot introduce a {hid} token for the second replace to hit.
     */
    public String getForgetPwUrl(Context context, String login) {
        return SERVER_URL + CONNECTER + FORGOT_URL.replace("{email}", encodeQueryValue(login)).replace("{hid}", encodeQueryValue(InstallationIdentifier.id(context)));
    }

    /**
     * Fills login id, password and installation id, each encoded, into the absolute PASSWORD_URL
     * template.
     */
    public String getChangePwUrl(Context context, String name, String password) {
        return PASSWORD_URL.replace("{login_id}", encodeQueryValue(name)).replace("{password}", encodeQueryValue(password)).replace("{hid}", encodeQueryValue(InstallationIdentifier.id(context)));
    }

    /**
     * Uses form encoding, where spaces become '+' and '@' becomes %40; for example "a b@c" turns
     * into "a+b%40c". Every Java platform supports UTF-8, so the checked exception is only
     * rethrown as an unchecked one.
     */
    private static String encodeQueryValue(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public abstract boolean showDownloadCover();

    public abstract ArrayList<JoyMagazineBean> defaultJoyCode();

    public abstract String getPaymentUrl(Object object);

    public abstract String getPaymentRescUrl();

    public abstract List<BookInterface> getChildList();

    public abstract String getBookUrl();


    public abstract String getBookType();

    public boolean JoyBookMustLogin() {
        return false;
    }

    public abstract String getPreviewType();

    public abstract void BookJsonParser(String response, boolean isFromOnline, boolean isResume);

    public abstract void DeleteSqlite();


    //=============================================================
    public ViewInterface getLeftMenuView() {
        // The null defaults here and in the next three getters mean callers must handle null
        // unless a subclass supplies its own view or presenter.
        return null;
    }

    public PresenterInterface getLeftMenuPresenter() {
        return null;
    }

    public ViewInterface getMainView() {
        return null;
    }

    public PresenterInterface getMainPresenter() {
        return null;
    }

    public boolean JoyBookShowPageInfo() {
        return false;
    }

    //=============================================================

    public boolean showChooseDialog() {
        return false;
    }

    public boolean ShowBookImageWenShowBookDetails() {
        return false;
    }

    public BookInfoView getBookInfoView() {
        return new BookInfoView();
    }

    /**
     * Returns the template with {hwid} and {mid} still in place.
     */
    public String getAddMagazineUrl() {
        return ADD_MAGAZINE_URL;
    }


    public boolean ShowJoyPageAfterEnterJoyCode() {
        return true;
    }

    /**
     * Filters the publisher model by the subclass's getType().
     */
    public List<PublisherBean> getPublisherList() {
        return PublisherModel.getInstance().getPublishListByType(getType());
    }

    public ArrayList<MenuLeftBean> getLeftMenus(Context context) {
        return null;
    }

    public ArrayList<MenuRightBean> getRightMenus(Context context) {
        // Builds a new list on every call. The insertion order is the display order, and each
        // entry pairs a localised label with an icon key name.
        ArrayList<MenuRightBean> menuRightBeanArrayList = new ArrayList<>();
        Resources resources = context.getResources();
        menuRightBeanArrayList.add(new MenuRightBean(resources.getString(R.string.menu_right_update), "hhcIcon_update", false));
        menuRightBeanArrayList.add(new MenuRightBean(resources.getString(R.string.menu_right_help), "hhcIcon_help_right_menu", false));
        menuRightBeanArrayList.add(new MenuRightBean(resources.getString(R.string.setting_soical), "hhcIcon_user", false));
        menuRightBeanArrayList.add(new MenuRightBean(resources.getString(R.string.setting_password), "hhcIcon_password", false));
        menuRightBeanArrayList.add(new MenuRightBean(resources.getString(R.string.setting_backuprestore), "hhcIcon_backup", false));
        menuRightBeanArrayList.add(new MenuRightBean(resources.getString(R.string.setting_joycode), "hhcIcon_joy_code", false));
        menuRightBeanArrayList.add(new MenuRightBean(resources.getString(R.string.menu_right_language), "hhcIcon_language", false));
        return menuRightBeanArrayList;
    }

    //=============================================================

    public boolean isMustLoginBeforeBackUp() {
        return true;
    }


    public int getTopMenuColor(Context context) {
        // The top and bottom menus share the same colour resource by default.
        return context.getResources().getColor(R.color.bottom_menu);
    }

    public int getBottomMenuColor(Context context) {
        return context.getResources().getColor(R.color.bottom_menu);
    }

    public String LeftMenuFontIcon() {
        return FontAwesomeIcons.fa_bars.key();
    }

    public String LeftBackFontIcon() {
        return FontAwesomeIcons.fa_chevron_left.key();
    }

    public String LeftSecFontIcon() {
        return FontAwesomeIcons.fa_sort.key();
    }

    public String RightMenuFontIcon() {
        // Returns a custom icon key rather than a FontAwesome key, unlike the other icon getters.
        return "hhcIcon_setting";
    }

    public String RightSecIcon() {
        return FontAwesomeIcons.fa_cube.key();
    }

    public String ChannelIcon() {
        return FontAwesomeIcons.fa_sticky_note.key();
    }

    public int ChannelIconColor() {
        return Color.parseColor("#636363");
    }

    public int getTitleColor(Context context) {
        return context.getResources().getColor(R.color.btngray);
    }

    public void LeftMenuClick(Context context, String typeName) {
        // Broadcasts the chosen type name in a Bundle, keyed by the CATALOG action name, so
        // UpdateDataBroadcast receivers can read it back under that key.
        UpdateDataBroadcast updateDataBroadcast = new UpdateDataBroadcast(context, null);
        Bundle bundle = new Bundle();
        bundle.putString(UpdateDataBroadcast.UpdateDataAction.CATALOG.toString(), typeName);
        updateDataBroadcast.send(bundle);
    }

    public void LeftTopBarFunction(Context context) {
        // Closes the activity that Values.getActivity resolves from the context.
        Values.getActivity(context).finish();
    }

    public PMTTitleBuilder.Builder startNewActivityTorBar(Context context, String title) {
        // Reads the back icon from the global Values.getServerInfo() rather than from this
        // instance, so the icon follows whichever ServerInfo is active.
        return new PMTTitleBuilder.Builder()
                .ShowRightIcon(false)
                .Title(title)
                .LeftSecIcon(Values.getServerInfo().LeftBackFontIcon());
    }


    public boolean showSecLeftBtn() {
        return false;
    }

    public boolean showSecRightBtn() {
        return false;
    }

    public boolean isUpdateWhenOpenBook() {
        return false;
    }

    public ArrayList<BookInterface> getJoyDefaultChannelForVTC(List<BookInterface> bookInterfaces) {
        return null;
    }

    public String getNameByPucode(Context context, String puCode) {
        return null;
    }

    /**
     * Each key matches its constant's name. equalsName returns false for null and is
     * case-sensitive, so "book" does not match BOOK.
     */
    public enum InfoType {
        MAGAZINE("MAGAZINE"),
        BOOK("BOOK"),
        COMIC("COMIC"),
        ECATALOG("ECATALOG"),
        JOYREADER("JOYREADER"),
        VTC("VTC");

        private final String key;

        InfoType(String key) {
            this.key = key;
        }

        public boolean equalsName(String otherKey) {
            return (otherKey == null) ? false : key.equals(otherKey);
        }

        @Override
        public String toString() {
            return this.key;
        }
    }

    public int ProgressBarFinsihColor(Context context) {
        return Color.RED;
    }

    public abstract String getPublisherImageUrl();

    public abstract InfoType getType();

    public List<MenuLeftBean> getMenuList() {
        // Looks up the menu entries for the subclass's getType().
        return MenuModel.getInstance().getMenuByType(getType());
    }

    /**
     * Built once, on first use, and cached for the life of this instance.
     */
    private HashMap<String, SchemeAnalysisInterface> action;

    /**
     * Only the first call's context is used. Later calls ignore their argument and return the same
     * map, so the labels keep the first context's resources. Each content kind (book, magazine,
     * comic) gets an id, publisher and category handler keyed by SCHEMETYPE name; magazines and
     * comics share MagComIdScheme, while books use BookIdScheme.
     */
    public HashMap<String, SchemeAnalysisInterface> getSchemeAction(Context context) {
        if (action == null) {
            String book = context.getString(R.string.book_menu_eboook);
            String Mag = context.getString(R.string.book_menu_mag);
            String Com = context.getString(R.string.book_menu_comic);
            action = new HashMap<>();
            action.put(SchemeAnalysisInterface.SCHEMETYPE.BOOK.toString(), new BookIdScheme(context, book));
            action.put(SchemeAnalysisInterface.SCHEMETYPE.BOOKPUB.toString(), new PublisherScheme(context, book));
            action.put(SchemeAnalysisInterface.SCHEMETYPE.BOOKCAT.toString(), new CategoryScheme(context, book));
            action.put(SchemeAnalysisInterface.SCHEMETYPE.MAG.toString(), new MagComIdScheme(context, Mag));
            action.put(SchemeAnalysisInterface.SCHEMETYPE.MAGPUB.toString(), new PublisherScheme(context, Mag));
            action.put(SchemeAnalysisInterface.SCHEMETYPE.MAGCAT.toString(), new CategoryScheme(context, Mag));
            action.put(SchemeAnalysisInterface.SCHEMETYPE.COM.toString(), new MagComIdScheme(context, Com));
            action.put(SchemeAnalysisInterface.SCHEMETYPE.COMPUB.toString(), new PublisherScheme(context, Com));
            action.put(SchemeAnalysisInterface.SCHEMETYPE.COMCAT.toString(), new CategoryScheme(context, Com));
        }

        return action;
    }

    public int getMenuFontIconColor(Context context) {
        return context.getResources().getColor(R.color.text_theme);
    }

    public int getMenuSpColor(Context context) {
        return context.getResources().getColor(R.color.text_theme);
    }


    public int getMenuTextColor(Context context) {
        return context.getResources().getColor(R.color.text_theme);
    }

    public int showLeftMenuLogo() {
        return 0;
    }

    public int getTitleName(String titleName) {
        return 0;
    }

    public int getTitleNameWithJoyType(String titleName) {
        return 0;
    }

    public void GridViewAllBtnClick(Context context, String type) {

    }


    /**
     * A plain holder of purchase fields.
     */
    public static class PaymentObject {

        public String purchaseId;
        public String buycode;
        public String xlogin;
        public String hwid;
        public String deviceWidth;
        public String deviceHeight;
        public String mid;
        public String typeId;

        /**
         * The parameter order (purchaseId, buycode, mid, typeId, xlogin, hwid, width, height)
         * differs from the field order, so positional callers must follow this list.
         */
        public PaymentObject(String purchaseId, String buycode, String mid, String typeId, String xlogin
                , String hwid, String deviceWidth, String deviceHeight) {
            this.buycode = buycode;
            this.xlogin = xlogin;
            this.hwid = hwid;
            this.deviceWidth = deviceWidth;
            this.deviceHeight = deviceHeight;
            this.purchaseId = purchaseId;
            this.mid = mid;
            this.typeId = typeId;
        }
    }

    public int getLeftMenuWidth(Context context) {
        // The left and right menus use the same width, scaled by DeviceInfo for the current
        // screen.
        return DeviceInfo.getSize(context).getIphone4Size(206);
    }

    public int getRightMenuWidth(Context context) {
        return DeviceInfo.getSize(context).getIphone4Size(206);
    }

    public int LeftMenuRowHeight(Context context) {
        return DeviceInfo.getSize(context).getIphone4Size(43);
    }

    public int LoginPageTitleColor() {
        return Color.WHITE;
    }

    public int getGridRowTitleColor(Context context) {
        return Color.BLACK;
    }

    public String getoAuthLoginUrl() {
        return null;
    }

    public boolean syncCookie(Context context, String siteUrl, String cookieValue) {
        // Sets the cookie, then reports success if any cookie can be read back for siteUrl. A
        // cookie stored earlier for that URL also yields true.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setCookie(siteUrl, cookieValue);
        return !TextUtils.isEmpty(cookieManager.getCookie(siteUrl));
    }

    public void clearCookies(Context context) {
        // On API 22 and later, removeAllCookies runs asynchronously with no callback and flush
        // persists the change. Older versions need CookieSyncManager wrapped around the removal
        // and a final sync to write it to storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }
}
