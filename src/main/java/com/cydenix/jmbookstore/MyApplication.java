/*
 * Sets up shared services when the process starts. onCreate runs, in order, sort, social, icon
 * fonts, language, the Sugar database, the app lock, zip handling, Dropbox sync folders, Firebase
 * and server info. It keeps static references to itself and to the JSON icon module. It applies
 * the saved language to the base context and holds an in-memory imeiPass flag.
 */
package com.cydenix.jmbookstore;

import android.content.Context;
import android.content.res.Configuration;

import androidx.multidex.MultiDex;

import com.joanzapata.iconify.Iconify;
import com.orm.SugarContext;
import com.cydenix.dropbox.interfaces.LocalToDBox;
import com.cydenix.dropbox.service.DropBoxService;
import com.cydenix.dropbox.service.DropBoxUnZipProcessImpl;
import com.google.firebase.FirebaseApp;
import com.cydenix.ereader.libs.EPUBRAp;
import com.cydenix.iconify.font.JsonIconModule;
import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.font.FontAwesomeModule;
import com.cydenix.jmbookstore.object.LanguageConfig;
import com.cydenix.jmbookstore.passcode.lib.managers.LockManager;
import com.cydenix.jmbookstore.social.SocialManager;
import com.cydenix.jmbookstore.sort.SortManager;
import com.cydenix.jmbookstore.zip.PMTZip;

import java.util.ArrayList;

public class MyApplication extends EPUBRAp {

    private static MyApplication instance;

    public MyApplication() {
        // Set in the constructor, so getContext returns this object as soon as the platform
        // creates the Application, before onCreate runs.
        instance = this;
    }

    public static MyApplication getContext() {
        return instance;
    }

    private static Context sContext;

    private String language;

    /**
     * Assigned in onCreate; readers such as FonIconActivity see null until then.
     */
    public static JsonIconModule mjsonFont;

    @Override
    public void onCreate() {
        super.onCreate();

        SortManager.getInstance().init(this);

        SocialManager.getInstance().Init(getContext());

        Iconify.with(new FontAwesomeModule());

        // Assigning inside the call keeps a handle to the same module Iconify uses, so its
        // name-to-icon map can be read later.
        Iconify.with(mjsonFont = new JsonIconModule(this, "iconify/hhcIcon.ttf", "iconify/hhcIcon.json"));

        LanguageConfig.getInstance().init(this);

        SugarContext.init(this);

        init(getApplicationContext());

        LockManager.getInstance();
        LockManager.getInstance().enableAppLock(this, CustomPinActivity.class);

        PMTZip.ZipInit(getApplicationContext());

        // Local cache folders paired with their Dropbox paths
        final ArrayList<LocalToDBox> arrayList = new ArrayList<>();
        // The zip and resource cache folders map to Dropbox folders of the same name, while the
        // JSON folder below maps to the Dropbox root.
        final LocalToDBox zipBox = new LocalToDBox(Values.getCacheDir(this, Values.getZipFilePath(), true), "/" + Values.zipFile + "/");
        final LocalToDBox resBox = new LocalToDBox(Values.getCacheDir(this, Values.getResFilePath(), true), "/" + Values.resFile + "/");
        final LocalToDBox jsonBox = new LocalToDBox(Values.getCacheDir(this, Values.getJoyJsonPath(), true), "/");
        arrayList.add(zipBox);
        arrayList.add(resBox);
        arrayList.add(jsonBox);

        DropBoxService.getInstance().setEnv(getString(R.string.dropbox_key),
                getString(R.string.dropbox_secret), arrayList, new DropBoxUnZipProcessImpl(this));
        // push messages and the FCM token (settings in strings_backup.xml)
        FirebaseApp.initializeApp(this);

        Values.getServerInfo().init();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android does not call onTerminate on production devices, so this cleanup runs only in
        // emulated processes.
        SugarContext.terminate();
    }

    public synchronized void init(Context context) {
    }

    /**
     * Not persisted, so it is false again each time the process starts.
     */
    private boolean imeiPass = false;

    public boolean IsImeiPass() {
        return imeiPass;
    }

    public void setisImeiPass(boolean imeiPass) {
        this.imeiPass = imeiPass;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context in the saved language before the superclass stores it, so
        // resources load in that language from the start.
        Context localeUpdatedContext = LanguageConfig.attachBaseContext(base, LanguageConfig.getAppLanguage(base));
        super.attachBaseContext(localeUpdatedContext);
        // MultiDex has to be installed here, before classes from secondary dex files are loaded.
        MultiDex.install(localeUpdatedContext);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Called after the superclass handles the new configuration, so the app's chosen language
        // is applied on top of it.
        LanguageConfig.onLanguageChange(this);
    }
}
