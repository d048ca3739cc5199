/*
 * Picks the app's display language from a stored code ("eng", "chs" or "cht") and applies the
 * matching Locale to a context's resources. The single instance needs init before getDefaultLang,
 * setLang, getLang or the one-argument onLanguageChange, which use the context, preferences and
 * Configuration it sets up. setLang updates that Configuration, saves the normalized code under
 * the "lang" preference and applies the locale through the static helpers.
 */
package com.symetor.maestro.other;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.HashMap;
import java.util.Locale;

public class LanguageConfig {

    private static final String key = "lang";
    public static final String LANG_ENG = "eng";
    public static final String LANG_CHT = "cht";
    public static final String LANG_CHS = "chs";

    /**
     * Maps each supported code to its Locale; "cht" maps to Chinese as used in Hong Kong (zh_HK).
     */
    public static HashMap<String,Locale> mAllLanguages = new HashMap<String, Locale>(8) {
        {
            put(LANG_ENG, Locale.ENGLISH);
            put(LANG_CHS, Locale.SIMPLIFIED_CHINESE);
            put(LANG_CHT, new Locale("zh", "HK"));
        }
    };

    private static LanguageConfig mInstance;

    public static LanguageConfig getInstance() {
        if (mInstance == null) {
            synchronized (LanguageConfig.class) {
                if (mInstance == null) {
                    mInstance = new LanguageConfig();
                }
            }
        }
        return mInstance;
    }

    private Context context;

    private SharedPreferences sp;

    Configuration config;


    /**
     * Runs only once: after the first call sets config, later calls return at once and keep the
     * first context.
     */
    public void init(Context context) {
        if (config != null) {
            return;
        }
        this.context = context;
        Resources resources = context.getResources();
        config = resources.getConfiguration();
        setLang(getDefaultLang());
    }

    public String getDefaultLang() {
        // Also assigns sp, which setLang writes to, so init calls this before setLang.
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getString(key, LANG_CHT);
    }

    public void setLang(String lang) {
        if (lang.equals(LANG_CHT)) {
            Locale oldLocale = new Locale("zh", "HK");
            config.locale = oldLocale;
        } else if (lang.equals(LANG_CHS)) {
            config.locale = Locale.SIMPLIFIED_CHINESE;
        } else {
            config.locale = Locale.ENGLISH;
        }
        // Saves the code read back from the locale, so an unknown lang is stored as "eng".
        sp.edit().putString(key, getLang()).apply();
        onLanguageChange(context, lang);
    }


    public static void onLanguageChange(Context newBase, String language) {

        changeAppLanguage(newBase, getSupportLanguage(language));
    }

    public static void onLanguageChange(Context newBase) {
        changeAppLanguage(newBase, getInstance().getDefaultLang());
    }

    public static void changeAppLanguage(Context context, String language) {
        Resources resources = context.getResources();//获得res资源对象
        Configuration config = resources.getConfiguration();//获得设置对象
        DisplayMetrics dm = resources.getDisplayMetrics();//获得屏幕参数：主要是分辨率，像素等。
        config.setLocale(getLocaleByLanguage(language));//语言
        resources.updateConfiguration(config, dm);
    }

    /**
     * For a code not in the map, returns the device's default Locale itself when its language
     * matches a supported one, so a default zh_TW stays zh_TW; otherwise English.
     */
    public static Locale getLocaleByLanguage(String language) {
        if (isSupportLanguage(language)) {
            Log.d("debug_pmt", "language: a1 " + language);
            return mAllLanguages.get(language);
        } else {
            Log.d("debug_pmt", "language: b1 " + language);
            Locale locale = Locale.getDefault();
            for (String key : mAllLanguages.keySet()) {
                Locale local = mAllLanguages.get(key);
                if (TextUtils.equals(local.getLanguage(), locale.getLanguage())) {
                    return locale;
                }
            }
            return Locale.ENGLISH;
        }
    }

    private static boolean isSupportLanguage(String language) {
        return mAllLanguages.containsKey(language);
    }

    public static String getSupportLanguage(String language) {
        if (isSupportLanguage(language)) {
            return language;
        } else if (language == null) {
            Locale locale = Locale.getDefault();
            for (String key : mAllLanguages.keySet()) {
                Locale local = mAllLanguages.get(key);
                if (TextUtils.equals(local.getLanguage(), locale.getLanguage())) {
                    return locale.getLanguage();
                }
            }
            return LANG_ENG;
        } else {
            return LANG_ENG;
        }
    }

    public boolean isSameLang(String lang) {
        return getLang().equals(lang);
    }

    public String getLang() {
        // Locale.TRADITIONAL_CHINESE is zh_TW; both it and zh_HK count as "cht", zh_CN as "chs"
        // and any other locale as "eng".
        if (config.locale.equals(Locale.TRADITIONAL_CHINESE)) {
            return LANG_CHT;
        }else if (config.locale.equals(new Locale("zh", "HK"))){
            return LANG_CHT;
        } else if (config.locale.equals(Locale.SIMPLIFIED_CHINESE)) {
            return LANG_CHS;
        } else {
            return LANG_ENG;
        }
    }

}
