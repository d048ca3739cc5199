/*
 * Stores app settings in one private SharedPreferences file and exposes typed getters and setters
 * for them: the logged-in user, default categories as JSON, sort choices, two checkbox flags, the
 * bookstore type and sync timestamps. getInstance hands out one lazily created instance. Every
 * getter falls back to a default when its key is absent. Timestamp keys are built from the current
 * server's type, which is read through Values. saveAllTimeStamp and clearTimeStamp therefore
 * switch Values' current server in turn to reach each server's keys, then restore the original.
 * All writes use apply, so a later read sees the value at once while the disk write finishes in
 * the background.
 */
package com.cydenix.jmbookstore.object;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.interfaces.ServerInfo;

public class PMTSharedPreferences {
    /**
     * Shared instance created on first getInstance call; it keeps the Context from that first
     * call.
     */
    private static PMTSharedPreferences mInstance;
    private static final String MY_PREFS_NAME = "HHC_SETTINGS";
    private static final String OLD_DATA_COVERT = "OLD_DATA_COVERT";
    private static final String LOGIN_USER = "LOGIN_USER";
    public static final String LOGOUT = "[LOGOUT]";
    public static final String DEFAULT_CATEGORIES = "DEFAULT_CATEFORIES";
    private static final String SORT_ITME = "SORT_ITME";
    private static final String SORT_ORDER = "SORT_ORDER";
    private static final String FREECHECKBOX = "HHC_FREECHECKBOX";
    private static final String CUSTOMCHECKBOX = "HHC_CUSTOMCHECKBOX";
    private static final String BOOKSTORETYPE = "HHC_BOOKSTORETYPE";
    private SharedPreferences pref;

    /**
     * Double-checked locking: the unsynchronized test skips the lock once the instance exists, and
     * the second test inside the lock stops two threads that both saw null from each creating one.
     * Contexts passed on later calls are ignored.
     */
    public static PMTSharedPreferences getInstance(Context context) {
        if (mInstance == null) {
            synchronized (PMTSharedPreferences.class) {
                if (mInstance == null)
                    mInstance = new PMTSharedPreferences(context);
            }
        }
        return mInstance;
    }

    public PMTSharedPreferences(Context context) {
        Log.d("debug_pmt", "saveTimeStamp: init: ");
        // MODE_PRIVATE keeps the file readable only by this app.
        pref = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The key is the current server type's text followed by "true" or "false", so each server has
     * two separate timestamps. A type printing as A gives keys "Atrue" and "Afalse". Any
     * exception, such as having no current server, is only logged.
     */
    public void saveTimeStamp(boolean isLibrarySearch, long timeStamp) {
        try {
            Log.d("debug_pmt", "saveTimeStamp: " + Values.getServerInfo().getType().toString() + isLibrarySearch + " - " + timeStamp);
            saveLongValue(Values.getServerInfo().getType().toString() + isLibrarySearch, timeStamp);
        } catch (Exception e) {
            Log.d("debug_pmt", "saveTimeStamp: fail: " + e.getMessage());
        }
    }

    /**
     * Returns 0 both when nothing was saved for this server and flag and when the lookup throws.
     */
    public long getTimeStamp(boolean isLibrarySearch) {
        try {
            Log.d("debug_pmt", " getTimeStamp: " + Values.getServerInfo().getType().toString() + isLibrarySearch + " - " + getLongValue(Values.getServerInfo().getType().toString() + isLibrarySearch));
            return getLongValue(Values.getServerInfo().getType().toString() + isLibrarySearch);
        } catch (Exception e) {
            Log.d("debug_pmt", " getTimeStamp: fail: " + e.getMessage());
        }
        return 0;
    }

    /**
     * Writes the same timestamp under both flags for every known server. The current server is
     * changed while the loop runs and is restored afterwards, so other code reading it during the
     * loop sees a different server.
     */
    public void saveAllTimeStamp(long timestamp) {
        ServerInfo serverInfoNow = Values.getServerInfo();
        for (ServerInfo serverInfo : Values.serverInfos.values()) {
            Values.setCurrentServerInfo(serverInfo);
            saveTimeStamp(true, timestamp);
            saveTimeStamp(false, timestamp);
        }
        Values.setCurrentServerInfo(serverInfoNow);
    }

    /**
     * Stores 0, which getTimeStamp cannot tell apart from a timestamp that was never saved.
     */
    public void clearTimeStamp() {
        ServerInfo serverInfoNow = Values.getServerInfo();
        for (ServerInfo serverInfo : Values.serverInfos.values()) {
            Values.setCurrentServerInfo(serverInfo);
            saveTimeStamp(true, 0);
            saveTimeStamp(false, 0);
        }
        Values.setCurrentServerInfo(serverInfoNow);
    }

    public void finishOldDataCovert() {
        saveBooelanValue(OLD_DATA_COVERT, true);
    }

    public boolean isOldDataCoverted() {
        return getBooelanValue(OLD_DATA_COVERT, false);
    }

    public void saveLoginUser(String userGuid) {
        saveStringValue(LOGIN_USER, userGuid);
    }

    public String getLoginUser() {
        // The LOGOUT marker stands in for "no user" when nothing has been stored.
        return getStringValue(LOGIN_USER, LOGOUT);
    }

    public void saveDefaultCategories(String jsonStr) {
        saveStringValue(DEFAULT_CATEGORIES, jsonStr);
    }

    public String getDefaultCategories() {
        // Defaults to an empty JSON object, so callers can parse the result without a null check.
        return getStringValue(DEFAULT_CATEGORIES, "{}");
    }

    public void saveSortItem(String sort) {
        saveStringValue(SORT_ITME, sort);
    }

    public String getSortItem() {
        // Empty string when no sort item has been saved.
        return getStringValue(SORT_ITME);
    }

    public void saveSortOrder(String order) {
        saveStringValue(SORT_ORDER, order);
    }

    public String getSortOrder() {
        return getStringValue(SORT_ORDER);
    }

    public void saveFreeCheckbox(boolean freeCheckbox) {
        saveBooelanValue(FREECHECKBOX, freeCheckbox);
    }

    public boolean getFreeCheckbox() {
        return getBooelanValue(FREECHECKBOX, false);
    }

    public void saveCustomCheckbox(boolean customCheckbox) {
        saveBooelanValue(CUSTOMCHECKBOX, customCheckbox);
    }

    public boolean getCustomCheckbox() {
        return getBooelanValue(CUSTOMCHECKBOX, false);
    }

    public void saveBookStroeType(int type) {
        saveIntValue(BOOKSTORETYPE, type);
    }

    public int getBookStroeType() {
        // 0 when no type has been saved.
        return getIntValue(BOOKSTORETYPE);
    }

    private void saveBooelanValue(String key, boolean value) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    private boolean getBooelanValue(String key, boolean default_value) {
        return pref.getBoolean(key, default_value);
    }

    private void saveIntValue(String key, int value) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    private int getIntValue(String key) {
        return pref.getInt(key, 0);
    }

    private void saveLongValue(String key, long value) {
        Log.d("debug_pmt", "saveLongValue: timestamp save: " + value);
        // apply updates the in-memory map before returning, so the read logged next already shows
        // the new value.
        pref.edit().putLong(key, value).apply();
        Log.d("debug_pmt", "saveLongValue: timestamp load: " + pref.getLong(key, -1));
    }

    private long getLongValue(String key) {
        return pref.getLong(key, 0);
    }

    private void saveStringValue(String key, String strValue) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, strValue);
        editor.apply();
    }

    private String getStringValue(String key) {
        return pref.getString(key, "");
    }

    private String getStringValue(String key, String default_value) {
        return pref.getString(key, default_value);
    }
}
