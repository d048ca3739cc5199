package com.cydenix.ereader.libs;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;
import android.widget.Toast;

import com.cydenix.ereader.jnis.ChineseTokenizer;

/**
 * Preference key names and shared static state for the reader. Renaming a key string makes values
 * saved under the old name unreadable.
 */
public class EReaderConstants {

    /**
     * A single shared instance for the whole process; nothing here sets it, so it stays null until
     * assigned elsewhere.
     */
    public static ChineseTokenizer tokenizer;
    /**
     * Static and not persisted, so it goes back to false whenever the process restarts.
     */
    public static boolean isCheckedIMEI;

    //Edit Background hover icon for change background color
    public static final String EDIT_BACKGROUND_HOVER = "edit_background_hover";

    //Color Theme
    public static final String COLOR_THEME = "color_theme";

    //Lock rotation Preferences
    public static final String IS_SCREEN_LOCK = "is_screen_lock";

    //Show fullscreen Preferences
    public static final String FULL_SCREEN_ON_OFF = "fill_screen_on_off";

    //Show Info bar Preferences
    public static final String SHOW_INFO_ON_OFF = "show_info_on_off";

    //Show Night Mode Preferences
    public static final String NIGHT_MODE_ON_OFF = "night_mode_on_off";

    public static final String SYSTEM_HOVER = "system_hover";

    public static final String IS_SCREEN_LOCK_TEXT = "is_screen_lock_text";

    //Highlight style Preferences
    public static final String HIGHLIGHT_STYLE = "highlight_style";

    //Text style background color Preferences
    public static final String TEXT_STYLE_BACKGROUND_COLOR = "text_style_background_color";

    //Text and background colors
    public static final String TEXT_COLOR = "text_color";
    public static final String BACKGROUND_COLOR = "background_color";
    public static final String CUSTOM_BACKGROUND_COLOR = "custom_background_color";
    /**
     * Keys are case-sensitive strings; the capital T here and in FINAL_TEXT_COLOR must be kept or
     * stored colors are lost.
     */
    public static final String CUSTOM_TEXT_COLOR = "custom_Text_color";
    public static final String FINAL_TEXT_COLOR = "final_Text_color";
    public static final String FINAL_BACKGROUND_COLOR = "final_background_color";

    //installed system settings
    public static final String INSTALLED_SETTING = "install_setting";

    //Font size
    public static final String FONT_SIZE = "font_size";
    public static final String SETTING_LINESPACING = "setting_linespacing";

    public static final String SETTING_FLIP_TYPE = "setting_flip_type";
    //Line Spacing
    public static final String LINE_SPACING = "line_spacing";

    //Paragraph spacing
    public static final String PARAGRAPH_SPACING = "paragraph_spacing";

    //First Line Indent
    public static final String FIRST_LINE_INDENT = "first_line_indent_spacing";

    //shared preference folder name
    public static String FOLDERNAME = "folder_name";

    //shared preference last viewed page
    public static final String LAST_VIEWED_PAGE = "last_viewed_page";

    //shared preference brightness value
    public static final String BRIGHTNESS_PREFERENCE_KEY = "brightness";

    //system brightness value
    public static final String SYSTEM_BRIGHTNESS_PREFERENCE_KEY = "system_brightness";

    //shared preference current page
    public static final String CURRENT_PAGE = "current_page";

    //shared preference Bookmark Text
    public static final String BOOKMARK_ID = "bookmark_id";
    public static final String BOOKMARK_TEXT = "bookmark_text";
    public static final String BOOKMARK_TIME = "bookmark_time";

    //Color Theme
    public static final String CUSTOM_THEME = "custon_theme";

    //shared preference SystemFont
    public static final String SYSTEM_FONT = "system_font";

    //shared preference reading settings
    public static final String SETTING_VOLUME_FLIP = "setting_volume_flip";
    public static final String SETTING_RD_FLIP = "setting_rd_flip";
    public static final String SETTING_SCREEN_LOCK = "setting_screen_lock";
    public static final String SETTING_SLIDE_BRIGHTNESS = "setting_slide_brightness";

    //shared preference Dialog is Open or not
    public static final String IS_DIALOG_OPEN = "is_dialog_open";


    /**
     * Needs a context that can show a Toast, which normally means being called on the main thread.
     */
    public static boolean checkInternetConnection(Context context) {
        boolean isInternet = false;
        ConnectivityManager check = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // All three conditions must hold; when there is no active network the null check makes the
        // whole test false.
        if (check.getActiveNetworkInfo() != null && check.getActiveNetworkInfo().isAvailable() &&
                check.getActiveNetworkInfo().isConnected()) {
            isInternet = true;
        } else {
            isInternet = false;
            Log.v("", "Internet Connection Not Available");
            // On failure this shows a message as a side effect, so callers should not show their
            // own as well.
            Toast.makeText(context, "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
        }

        return isInternet;
    }

}
