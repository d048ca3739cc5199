/*
 * Keeps the app language as one of the codes eng, cht or chs in default SharedPreferences under
 * the key lang, and applies it to the resource Configuration. The singleton must get init with a
 * Context before its instance methods run, because they read the stored context and config. init
 * reads the saved code (cht if none is saved), stores it again and pushes the matching Locale into
 * the resources. Static helpers map a code to a Locale; an unknown code falls back to the system
 * locale when its language matches a supported one, and to English otherwise.
 */
package com.cydenix.jmbookstore.object;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

public class LanguageConfig {


    public static final String LANG_ENG = "eng";
    public static final String LANG_CHT = "cht";
    public static final String LANG_CHS = "chs";
    private static final String key = "lang";

    /**
     * These are the supported codes and their locales. Both Chinese locales share the language zh,
     * so the fallback loops below match any zh system locale.
     */
    public static HashMap<String,Locale> mAllLanguages = new HashMap<String, Locale>(8){{
        put(LANG_ENG,Locale.ENGLISH);
        put(LANG_CHS,Locale.SIMPLIFIED_CHINESE);
        put(LANG_CHT,Locale.TRADITIONAL_CHINESE);
    }};

    private static LanguageConfig mInstance;
    private Context context;
    private SharedPreferences sp;
    public static LanguageConfig getInstance(){
          if (mInstance == null ){
              synchronized (LanguageConfig.class){
                  if (mInstance == null ){
                      mInstance =new LanguageConfig();
                  }
              }
          }
        return mInstance;
    }

    /**
     * This is set on the first init, and once it is non-null every later init returns early.
     */
    Configuration config ;
    public void init(Context ctx){
        if (config != null){
            return;
        }
        // Only the first init keeps its Context, and later calls with another Context are ignored.
        context = ctx;
        config = context.getResources().getConfiguration();
        // Saving the stored code again and applying it makes the resources match the preference
        // from startup.
        setLang(getDefaultLang());
    }
    public String getDefaultLang(){
        // This also caches the preferences in sp. It returns cht when no language was ever saved.
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getString(key,LANG_CHT);
    }

    public void setLang(String lang){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The code is saved as given but applied through getSupportLanguage. An unknown code such
        // as fr is stored unchanged but applied as English.
        preferences.edit().putString(key,lang).apply();
        onLanguageChange(context,lang);

    }

    public boolean isSameLang(String lang){
        String currentLang = getLang();
        return currentLang.equals(lang);
    }

    public  String getLang(){
        // This maps the live locale back to a code. Exactly zh_TW gives cht and zh_CN gives chs;
        // any other locale, including zh_HK, gives eng.
        if (config.locale.equals(Locale.TRADITIONAL_CHINESE)){
            return LANG_CHT;
        }else if(config.locale.equals(Locale.SIMPLIFIED_CHINESE)){
            return LANG_CHS;
        }
        return LANG_ENG;
    }
    public static Context attachBaseContext(Context context, String lang) {
        // Below Android N the context is returned unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return updateResources(context, lang);
        }
        return context;
    }

    private static Context updateResources(Context context, String lang) {
        Resources res = context.getResources();
        Locale locale=getLocaleByLanguage(lang);
        Configuration configuration = res.getConfiguration();
        // This sets both the single locale and a one-entry LocaleList, then returns a new Context
        // built from that configuration.
        configuration.setLocale(locale);
        configuration.setLocales(new LocaleList(locale));
        return context.createConfigurationContext(configuration);
    }

    /**
     * 获取App当前语言
     */
    public static String getAppLanguage(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String language =  preferences.getString(key,LANG_CHT);
        return language;
    }

    /**
     * 改变应用语言
     */

    public static void onLanguageChange(Context cxt, String language) {
        changeAppLanguage(cxt, getSupportLanguage(language));
    }
    public static void onLanguageChange(Context cxt) {
        // The saved code is applied directly, without getSupportLanguage. getLocaleByLanguage
        // still falls back for an unknown code.
        String appSaveLanguage = LanguageConfig.getInstance().getDefaultLang();
        changeAppLanguage(cxt, appSaveLanguage);
    }
    /**
     * 改变应用语言
     */
    public static void changeAppLanguage(Context cxt, String language) {
        Resources resources = cxt.getResources();
        Configuration config = resources.getConfiguration();
        //获取对应语言Locale并设置
        Locale locale = getLocaleByLanguage(language);
        config.setLocale(locale);
        //更新到app中
        resources.updateConfiguration(config, resources.getDisplayMetrics());

    }

    /**
     * 根据多语言缩写获取对应Locale
     */
    public static Locale getLocaleByLanguage(String language) {
        /**支持的语言**/
        if (isSupportLanguage(language)) {
            Locale locale = mAllLanguages.get(language);
            return locale;
        }

        /**默认获取系统语言**/
        Locale systemLocal = Locale.getDefault();
        /**系统语言是否支持**/
        Set<String> languages = mAllLanguages.keySet();
        // An unsupported code falls back to the system locale. For example, fr on a de_DE system
        // gives Locale.ENGLISH, while on a zh_HK system it returns zh_HK itself.
        for (String lang : languages) {
            if (TextUtils.equals(mAllLanguages.get(lang).getLanguage(), systemLocal.getLanguage())) {
                return systemLocal;
            }
        }
        /**不支持默认英语**/
        return Locale.ENGLISH;
    }
    /**
     * 是否是内置语言
     */
    private static boolean isSupportLanguage(String language) {
        return mAllLanguages.containsKey(language);
    }

    public static String getSupportLanguage(String language) {
        // Known codes pass through unchanged. For null, the system language code comes back when
        // it matches a supported locale, such as zh on a zh_HK system, even though zh is not
        // itself a key. Every other input gives eng.
        if (isSupportLanguage(language)) {
            return language;
        } else {
            if (language == null) {
                //获取系统的
                Locale systemLocal = Locale.getDefault();
                Set<String> languages = mAllLanguages.keySet();

                for (String lang : languages) {
                    if (TextUtils.equals(mAllLanguages.get(lang).getLanguage(), systemLocal.getLanguage())) {
                        return systemLocal.getLanguage();
                    }
                }
            }
            return LANG_ENG;
        }
    }
}
