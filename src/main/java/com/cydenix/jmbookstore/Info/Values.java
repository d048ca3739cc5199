/*
 * Static state and helpers shared by the shell's screens. A static initializer fills serverInfos
 * with four profiles and makes the JOYREADER one current; setCurrentServerInfo switches it, and
 * getServerInfo hands it out, for example to the menu adapter that reads its text colour. The
 * storage helpers resolve folders under the external files directory and fall back to internal
 * storage. The remaining methods are independent utilities for starting activities, file names,
 * dates, push registration and OTA URLs.
 */
package com.cydenix.jmbookstore.Info;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.cydenix.jmbookstore.MyApplication;
import com.cydenix.jmbookstore.interfaces.ServerInfo;
import com.cydenix.jmbookstore.object.BookServerInfo;
import com.cydenix.jmbookstore.object.ComicServerInfo;
import com.cydenix.jmbookstore.object.JoyReaderServerInfo;
import com.cydenix.jmbookstore.object.MagazineServerInfo;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.quaterio.blurbehind.BlurBehind;
import com.quaterio.blurbehind.OnBlurCompleteListener;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

import cz.msebera.android.httpclient.Header;

/**
 * The shell's shared settings: the server profiles and the one in force, the storage folders, and
 * small helpers for activities, names and dates.
 */
public class Values {

    /**
     * ECATALOG gets no entry in the static block, so serverInfos.get(ServerType.ECATALOG) returns
     * null.
     */
    public enum ServerType {
        EBOOK, MAG, COMIC, JOYREADER, ECATALOG
    }

    /**
     * The licence check runs unless this is true; it stays false.
     */
    public static final boolean isDebug = false;

    public static Context context;

    /**
     * Folder names under the app's storage: unpacked books, downloaded archives, reader resources.
     */
    public static final String bookFile = "book";
    public static final String zipFile = "zip";
    public static final String resFile = "res";
    private static final String joyJsonPath = "joyjson";
    private static final String joyJsonFileName = "joycode.json";

    /**
     * Every profile the code looks up by type; the app's own profile (the build's flavour) is in
     * force at start.
     */
    public static final Map<ServerType, ServerInfo> serverInfos = new EnumMap<>(ServerType.class);

    private static ServerInfo currentServerInfo;

    static {
        serverInfos.put(ServerType.EBOOK, new BookServerInfo());
        serverInfos.put(ServerType.MAG, new MagazineServerInfo());
        serverInfos.put(ServerType.COMIC, new ComicServerInfo());
        serverInfos.put(ServerType.JOYREADER, new JoyReaderServerInfo());
        currentServerInfo = serverInfos.get(ServerType.JOYREADER);
    }

    public static ServerInfo getServerInfo() {
        return currentServerInfo;
    }

    /**
     * A null profile is ignored, so getServerInfo() never returns null.
     */
    public static void setCurrentServerInfo(ServerInfo serverInfo) {
        if (serverInfo != null) {
            currentServerInfo = serverInfo;
        }
    }

    /**
     * Starts the intent from the context's activity (a new task when there is none). With
     * finish the current activity closes; with blur the current screen is captured first, for the
     * blurred background of the next one.
     */
    public static void startCustomActivity(final Context ctx, final Intent intent, final boolean finish, boolean blur) {
        // getActivity unwraps the context. Without an activity, as with an application context,
        // the start needs FLAG_ACTIVITY_NEW_TASK, and both finish and blur are then ignored.
        final Activity activity = getActivity(ctx);
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
            return;
        }
        if (blur) {
            // The start and the finish run in the blur callback, so they wait until the capture is
            // done.
            BlurBehind.getInstance().execute(activity, new OnBlurCompleteListener() {
                @Override
                public void onBlurComplete() {
                    activity.startActivity(intent);
                    if (finish) activity.finish();
                }
            });
        } else {
            activity.startActivity(intent);
            if (finish) activity.finish();
        }
    }

    /**
     * The app's storage folder plus the given path; with create, missing folders are made.
     */
    public static String getCacheDir(Context ctx, String path, boolean create) {
        // getExternalFilesDir can return null when shared storage is unavailable, in which case
        // internal storage is used.
        File base = ctx.getExternalFilesDir(null);
        if (base == null) base = ctx.getFilesDir();
        if (path == null) path = "";
        // A leading slash is stripped, so "/book" and "book" name the same folder under base, and
        // a null or empty path names base itself.
        File dir = new File(base, path.startsWith("/") ? path.substring(1) : path);
        if (create && !dir.exists()) {
            // The returned path is the same whether or not mkdirs succeeds.
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String getSavePath() {
        return getCacheDir(MyApplication.getContext(), "", true);
    }

    /**
     * This and getResFilePath return the bare folder names, not absolute paths.
     */
    public static String getZipFilePath() {
        return zipFile;
    }

    public static String getResFilePath() {
        return resFile;
    }

    public static String getJoyJsonPath() {
        return joyJsonPath;
    }

    public static String getJoyJsonFileName() {
        return joyJsonFileName;
    }

    public static boolean isPortrait(Context ctx) {
        // Everything that is not landscape, including an undefined orientation, counts as
        // portrait.
        return ctx.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * The height of the top bar and the tab rows.
     */
    public static int getTabHeight(Context ctx) {
        // Scales 44 design points by the short side, which gives 148 px on a 1080 x 1920 screen.
        return DeviceInfo.getSize(ctx).getIphone4Size(44);
    }

    /**
     * The activity behind a context, or null when it has none.
     */
    public static Activity getActivity(Context ctx) {
        // Peels ContextWrapper layers through getBaseContext until an Activity turns up; it
        // returns null once it reaches a base context that is not a wrapper.
        while (ctx instanceof ContextWrapper) {
            if (ctx instanceof Activity) return (Activity) ctx;
            ctx = ((ContextWrapper) ctx).getBaseContext();
        }
        return null;
    }

    public static String Md5(String text) {
        return Encrypt.getMD5(text);
    }

    public static String getVersionName(Context ctx) {
        try {
            // Any failure, such as the package not being found, returns "" instead of throwing.
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Registers the push token with the push server (ServerInfo.pushRegUrl).
     */
    public static void updatePushToken(String token, Context ctx) {
        if (token == null || ctx == null) return;
        try {
            // Fills the %% placeholders of the template: token, hwid and package name are
            // URL-encoded, and os is the literal "android". Calling InstallationIdentifier.id may
            // create the id file on its first use.
            String url = ServerInfo.pushRegUrl
                    .replace("%%token%%", URLEncoder.encode(token, "UTF-8"))
                    .replace("%%hwid%%", URLEncoder.encode(InstallationIdentifier.id(ctx), "UTF-8"))
                    .replace("%%appid%%", URLEncoder.encode(ctx.getPackageName(), "UTF-8"))
                    .replace("%%os%%", "android");
            // The request is asynchronous and the method returns before the server answers; the
            // outcome is only logged, with no retry.
            new AsyncHttpClient().get(url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    Log.d("debug_pmt", "push token registered");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Log.d("debug_pmt", "push token not registered: " + statusCode);
                }
            });
        } catch (Exception e) {
            // Encoding errors and the RuntimeException from InstallationIdentifier are logged here
            // and not rethrown.
            Log.d("debug_pmt", "updatePushToken: " + e.getMessage());
        }
    }

    /**
     * The file name without folder and extension.
     */
    public static String basename(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a leading dot as part of the name: ".nomedia" stays ".nomedia", and
        // "a/b/book.tar.gz" gives "book.tar".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * The extension after the last dot of the file name, "" when it has none.
     */
    public static String extension(String path) {
        if (path == null) return "";
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // Unlike basename this uses dot >= 0, so ".nomedia" gives "nomedia", "book.tar.gz" gives
        // "gz" and "book" gives "".
        return dot >= 0 ? name.substring(dot + 1) : "";
    }

    /**
     * Epoch seconds as a local date and time, e.g. 2024-05-01 13:30.
     */
    public static String convertDate(String epochSeconds) {
        try {
            // Multiplies seconds by 1000 to get milliseconds, and formats in the device's time
            // zone and locale; text that does not parse, including null, is returned as it came.
            long time = Long.parseLong(epochSeconds.trim()) * 1000L;
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
        } catch (Exception e) {
            return epochSeconds;
        }
    }

    /**
     * getOTADownLoadUrl and getOTAImageUrl build URLs the same way and differ only in name.
     */
    public static String getOTADownLoadUrl(String ip, String file) {
        return getOTAUrl(ip, file);
    }

    public static String getOTAImageUrl(String ip, String image) {
        return getOTAUrl(ip, image);
    }

    /**
     * A file of the OTA server at ip: http://ip/projects/path; a full URL (a scanned link) stays.
     */
    private static String getOTAUrl(String ip, String path) {
        if (path == null) path = "";
        if (path.startsWith("http://") || path.startsWith("https://")) return path;
        // Drops one leading slash so that exactly one slash follows "projects"; a null path gives
        // the projects folder itself.
        return "http://" + ip + "/projects/" + (path.startsWith("/") ? path.substring(1) : path);
    }
}
