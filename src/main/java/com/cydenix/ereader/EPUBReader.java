/*
 * Runs the reading screen of an embedded EPUB reader and offers static helpers that a host app
 * calls to prepare books and to exchange bookmarks, notes and progress. A host calls initActivity
 * with a listener and an option map. That call fills in default options, maps the book key to a
 * local integer id, unzips the book if asked, records book info on first sight and starts this
 * activity with the book in the intent. onCreate then wires up the shared FBReaderApp, views,
 * named actions and receivers, and onStart opens the book on a background thread. Much state lives
 * in static fields (context, myFBReaderApp, myMainView, FBReaderIntents.extraOpts, targetPath), so
 * helpers such as startKeepScreenOn, dialog and closeBook need onCreate to have run. Bookmarks
 * (style 0) and notes (style 1) are stored through BooksDatabase and are told apart by style id.
 */
package com.cydenix.ereader;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.cydenix.ereader.cbr.ZLImage;
import com.cydenix.ereader.jnis.ChineseTokenizer;
import com.cydenix.ereader.libs.BookCollectionShadow;
import com.cydenix.ereader.libs.EPUBReaderListener;
import com.cydenix.ereader.libs.EReaderConstants;
import com.cydenix.ereader.libs.FBReaderIntents;
import com.cydenix.ereader.libs.ProcessHyperlinkAction;
import com.cydenix.ereader.libs.SQLiteBooksDatabase;
import com.cydenix.ereader.libs.SharedPref;
import com.cydenix.ereader.libs.TouchImageView;
import com.cydenix.ereader.libs.UIUtil;
import com.cydenix.ereader.libs.ViewPagerFixed;
import com.cydenix.ereader.libs.WakeLocker;
import com.cydenix.ereader.pf.Book;
import com.cydenix.ereader.pf.BookUtil;
import com.cydenix.ereader.pf.Bookmark;
import com.cydenix.ereader.pf.BookmarkQuery;
import com.cydenix.ereader.pf.BooksDatabase;
import com.cydenix.ereader.pf.FBReaderApp;
import com.cydenix.ereader.pf.FBView;
import com.cydenix.ereader.pf.TOCTree;
import com.cydenix.ereader.pf.TextBuildTraverser;
import com.cydenix.ereader.pz.Config;
import com.cydenix.ereader.pz.EPUBView;
import com.cydenix.ereader.pz.UncaughtExceptionHandler;
import com.cydenix.ereader.pz.ZLAndroidImageData;
import com.cydenix.ereader.pz.ZLAndroidPaintContext;
import com.cydenix.ereader.pz.ZLApplication;
import com.cydenix.ereader.pz.ZLApplicationWindow;
import com.cydenix.ereader.pz.ZLFile;
import com.cydenix.ereader.pz.ZLFileImage;
import com.cydenix.ereader.pz.ZLImageManager;
import com.cydenix.ereader.pz.ZLIntegerRangeOption;
import com.cydenix.ereader.pz.ZLLoadableImage;
import com.cydenix.ereader.pz.ZLTextFixedPosition;
import com.cydenix.ereader.pz.ZLTextFullStyleDecoration;
import com.cydenix.ereader.pz.ZLTextPage;
import com.cydenix.ereader.pz.ZLTextPosition;
import com.cydenix.ereader.pz.ZLTextRegion;
import com.cydenix.ereader.pz.ZLTextStyleDecoration;
import com.cydenix.ereader.pz.ZLTextView;
import com.cydenix.ereader.pz.ZLTree;
import com.cydenix.ereader.pz.ZLView;
import com.cydenix.ereader.pz.ZLViewWidget;
import com.cydenix.ereader.pz.ZLibrary;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;

/**
 * Implements ZLApplicationWindow so that FBReaderApp can call back into the activity for the view
 * widget, error messages, window titles and exceptions; onCreate registers it with setWindow
 * before initWindow.
 */
public class EPUBReader extends Activity implements ZLApplicationWindow {
    /**
     * Static handle to the most recently created instance, set in onCreate. The static helpers
     * isTablet, dialog, startKeepScreenOn and closeBook reach the activity through it; isTablet
     * returns "" while it is still null.
     */
    public static EPUBReader context;
    /**
     * Written by openBook, which runs on a background thread, and read inside runnables posted to
     * the UI thread and by gotoBookmark; volatile makes each write visible to those other threads.
     */
    private volatile Book myBook;
    public static Dialog openPhotolistImageDialog;
    public static Dialog openImageDialog;
    public static EPUBView myMainView;
    public static FBReaderApp myFBReaderApp;
    public static AlertDialog.Builder alertDialog2;
    public static View menu;
    public static View app;
    public SelectionLayout mySelectionView;

    public static String EReaderVer = "Acme";
    public static final int SEARCH_REQUESTCODE = 1;
    public static final int SETTING_REQUESTCODE = 2;
    private Timer updateTimer;
    private Resources res;

    ViewPagerFixed viewPager;
    public static ZLTextPosition selectedStartPosition;
    public static ZLTextPosition selectedEndPosition;
    public static String selectedWordToShare;
    public static int typeToShare;
    public static String selectedImageToShare;
    boolean hide_info_page = false;
    public EPUBReader mySelf = this;

    /**
     * Read position restored in openBook from preferences keyed by the local book id: for id 7 the
     * keys are "7read_page", "7read_char" and "7read_element", and each defaults to 0 when absent.
     */
    public static Integer p = 0;
    public static Integer c = 0;
    public static Integer e = 0;
    /**
     * Local integer id of the open book, copied from myBook.getId() when openBook schedules the
     * opening.
     */
    public static long bookid = 0;
    /**
     * Set to true by openBook and by the resume dialog's positive button, and to false by its
     * negative button, just before FBReaderApp.openBook is called.
     */
    public static boolean gotoposition = false;
    public static boolean isPurchase = false;
    public static String bookPrice = "100";

    /**
     * Pixel size of the default display, taken in onCreate and taken again in ConfigurationChanged
     * after a rotation.
     */
    public static int DEVICE_WIDTH = 0;
    public static int DEVICE_Height = 0;


    // default keep-screen-on time, in seconds
    public static final String SCREEN_ON_TIME = "60";

    /**
     * Folder the book is unpacked into. initActivity sets it when unzip_dynamic is "YES";
     * otherwise openBook fills it with dataDir + "/cache/." + title, but only while it is still
     * empty.
     */
    public static String bookPath = "";
    /**
     * Parent folder of the per-book cache folders; getCacheFolderOfEpub builds
     * "<targetPath>/.<title>/" from it.
     */
    public static String targetPath = "";
    public static boolean isbookinited = false;
    /**
     * Guards openBook so that its start-up runnable is scheduled once; initActivity resets it to
     * false for each book it launches.
     */
    private static boolean initbook = false;
    /**
     * Default paragraph spacing used by loadSettings when no "paragraph_spacing" preference is
     * stored.
     */
    private final int PARAGRAPH_MIN_SPACE_VALUE = 30;

    private VideoView VideoView = null;
    private SeekBar loading_video;
    private ImageView pause;
    private ImageView play;
    /**
     * Clock text in 24-hour "HH:mm" form, refreshed by getCurrentTime in onCreate and on every
     * minute tick.
     */
    public static String fomatTime = "0";
    /**
     * Battery charge in percent, recomputed by batteryChangedReceiver on each battery broadcast.
     */
    public static int power = 100;
    private Bitmap myBitmap = null;
    /**
     * Alarm service and pending broadcast used by startKeepScreenOn; InitScreenLock sets both, so
     * it must run before the first startKeepScreenOn call.
     */
    static AlarmManager am;
    BroadcastReceiver br;
    /**
     * Path of the app's internal files directory, set by initActivity; the cache paths used by
     * getCacheFolder, initActivity and openBook are built on it.
     */
    public static String dataDir;
    static PendingIntent pi;
    public static String READER_PACKAGE_NAME;
    int update = 0;

    /**
     * Host callback set by initActivity and cleared at the end of onDestroy; every method that
     * reports to the host checks it for null first.
     */
    private static EPUBReaderListener mEPUBReaderListener = null;

    /**
     * Deletes the unzipped cache folder of the key's book, then every bookmark (style 0) and note
     * (style 1) stored under its local id. getBookidByKey assigns and stores a new id for a key it
     * has never seen, so for such a key this records an id and then finds nothing to delete.
     */
    public static void removeAllOfBookID(Context context, String key) {
        removeCacheOfEpub(context, key);
        int bookid = EPUBReader.getBookidByKey(context, key);
        Book thisbook = new BookCollectionShadow().getBookById(bookid);
        BooksDatabase db = SQLiteBooksDatabase.Instance(context);
        delBookmark(db, thisbook, bookid, 0);
        delBookmark(db, thisbook, bookid, 1);
    }

    public static void removeCacheOfEpub(Context context, String key) {
        // Does nothing when no title is stored for the key; without a title the folder name would
        // have no title part and the computed path would point at the cache parent itself.
        if (PreferenceManager.getDefaultSharedPreferences(context).getString("book_title_byid_" + key, "").equals("")) return;
        String path = EPUBReader.getCacheFolderOfEpub(context, key);
        File file = new File(path);
        DeleteRecursive(file);
    }

    /**
     * The context argument is not used; the result depends only on dataDir, which initActivity
     * sets.
     */
    public static String getCacheFolder(Context context) {
        return dataDir + "/cache";
    }
    /**
     * Returns the host's key of the book last passed to initActivity, or null if no book has been
     * passed yet.
     */
    public static String getCurrentBookID(){
        if(FBReaderIntents.extraOpts==null) return null;
        return FBReaderIntents.extraOpts.get("book_id");
    }

    /**
     * Example: targetPath "/x/cache" and a stored title "Sample" give "/x/cache/.Sample/", the
     * same folder initActivity unzips into when the default target path is used.
     */
    public static String getCacheFolderOfEpub(Context context, String key) {
        String folderTitle = PreferenceManager.getDefaultSharedPreferences(context).getString("book_title_byid_" + key, "");
        String path = EPUBReader.targetPath + "/." + folderTitle + "/";
        return path;
    }

    /**
     * Deletes depth first so that each directory is already empty when its own delete runs;
     * File.delete does not remove a directory that still has entries.
     */
    static void DeleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                DeleteRecursive(child);

        fileOrDirectory.delete();
    }

    /**
     * Returns the "aes_iv" option exactly as the host passed it; setOptsDefault gives no default
     * for it, so it is null when the host leaves it out.
     */
    public static String getIV() {
        return FBReaderIntents.extraOpts.get("aes_iv");
    }

    /**
     * Returns the "aes_key" option as the host passed it; like "aes_iv", it has no default.
     */
    public static String getKey() {
        return FBReaderIntents.extraOpts.get("aes_key");
    }

    /**
     * Fills in only the keys that are missing, so values the host set always win. It changes the
     * caller's own map, which initActivity then publishes as FBReaderIntents.extraOpts. The gap
     * values are later passed to Integer.parseInt in loadSettings, so they must be numeric
     * strings.
     */
    private static void setOptsDefault(HashMap<String, String> extraOpts) {

        if (extraOpts.get("allow_landscape") == null) extraOpts.put("allow_landscape", "YES");
        if (extraOpts.get("lang") == null) extraOpts.put("lang", "cht");
        if (extraOpts.get("allow_two_page") == null) extraOpts.put("allow_two_page", "YES");
        if (extraOpts.get("bottom_gap") == null) extraOpts.put("bottom_gap", "15");
        if (extraOpts.get("left_gap") == null) extraOpts.put("left_gap", "15");
        if (extraOpts.get("right_gap") == null) extraOpts.put("right_gap", "15");
        if (extraOpts.get("top_gap") == null) extraOpts.put("top_gap", "150");
        if (extraOpts.get("is_free_of_full_version") == null)
            extraOpts.put("is_free_of_full_version", "NO");
        if (extraOpts.get("is_preview") == null) extraOpts.put("is_preview", "NO");
        if (extraOpts.get("max_font_size") == null) extraOpts.put("max_font_size", "36");
        if (extraOpts.get("min_font_size") == null) extraOpts.put("min_font_size", "12");
        if (extraOpts.get("fullPageBgColor") == null) extraOpts.put("fullPageBgColor", "#000000");
        if (extraOpts.get("use_cache") == null) extraOpts.put("use_cache", "YES");
        if (extraOpts.get("unzip_dynamic") == null) extraOpts.put("unzip_dynamic", "NO");
        if (extraOpts.get("target_path") == null) extraOpts.put("target_path", "");
        if (extraOpts.get("zip_password") == null) extraOpts.put("zip_password", "");
        if (extraOpts.get("enable_webview_back") == null) extraOpts.put("enable_webview_back", "YES");
    }

    /**
     * Maps an external book key to a local integer id. On first sight the id is one past both the
     * book-info row count and the last id handed out ("book_id_last"), and it is stored under
     * "book_id_bykey_" + key so later calls return the same id. An id of 0 means "not yet assigned".
     */
    public static int getBookidByKey(Context context, String key) {
        int bookid = PreferenceManager.getDefaultSharedPreferences(context).getInt("book_id_bykey_" + key, 0);
        if (bookid == 0) {
            BooksDatabase db = SQLiteBooksDatabase.Instance(context);
            // insertBookInfo in initActivity runs after this id is chosen, so a key asked for
            // before its book is opened has no row yet: the last id handed out counts too.
            int newId = Math.max(db.getBookInfoCount(), PreferenceManager.getDefaultSharedPreferences(context).getInt("book_id_last", 0)) + 1;
            // Both keys are written in one synchronous commit, so an immediate second call sees
            // the stored id. Example: with 3 book-info rows and "book_id_last" at 5, newId is 6,
            // and the next unseen key gets 7 even before any row for 6 exists.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("book_id_bykey_" + key, newId).putInt("book_id_last", newId).commit();
            return newId;
        }
        return bookid;
    }

    /**
     * Convenience overload that launches the reader without a bookmark.
     */
    public static void initActivity(EPUBReaderListener listener, Context context, HashMap<String, String> extraOpts) {
        initActivity(listener, context, extraOpts, null);
    }

    /**
     * Prepares a book and starts the reader. Defaults and the local id come first, then the
     * license test, an optional unzip, first-sight bookkeeping and finally the launch intent. Any
     * early return leaves the reader unstarted, although the options and the id have already been
     * stored by then.
     */
    public static void initActivity(EPUBReaderListener listener, Context context, HashMap<String, String> extraOpts, Bookmark bookmark) {
        mEPUBReaderListener = listener;

        // Turns "show_info_on_off" back on every time a book is launched.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("show_info_on_off", true).commit();
        isbookinited = false;
        // unzip_dynamic and target_path are dereferenced further down without null checks, so the
        // defaults must be in place before those reads.
        setOptsDefault(extraOpts);


        // Publishes the options statically; the activity, getIV, getKey, unzip and the host
        // callbacks all read them from here.
        FBReaderIntents.extraOpts = extraOpts;
        dataDir = context.getFilesDir().getPath();

        // Turns the host's string key into the stable local integer id. The id is kept as text
        // under "sql_id" and parsed back when the book-info row is inserted below.
        int sql_id = getBookidByKey(context, FBReaderIntents.extraOpts.get("book_id"));

        FBReaderIntents.extraOpts.put("sql_id", sql_id + "");
        Log.d("debug_reader_jni", "target_file: " + FBReaderIntents.extraOpts.get("target_file"));

        // The Book carries the local id, the file at "target_file", the host's title, the encoding
        // "utf8" and the language "chinese".
        Book book = new Book(sql_id, ZLFile.createFileByPath(FBReaderIntents.extraOpts.get("target_file")), FBReaderIntents.extraOpts.get("book_title"), "utf8", "chinese");

        if (FBReaderIntents.extraOpts == null) return;
        READER_PACKAGE_NAME = context.getPackageName();
        // The reader starts only when "license_key" equals the lowercase hex MD5 of a fixed prefix
        // joined to this app's package name; on a mismatch it logs and returns.
        if (!MD5("LICENSE_SALT_PLACEHOLDER" + READER_PACKAGE_NAME).equals(FBReaderIntents.extraOpts.get("license_key"))) {
            Log.e("", "invalid license_key :");
            return;
        }

        // Cleared so that openBook in the activity about to start schedules the opening again.
        initbook = false;

        String unzip_dynamic = FBReaderIntents.extraOpts.get("unzip_dynamic");
        // Default cache parent; the branch below replaces it only when unzip_dynamic is "YES".
        targetPath = dataDir + "/cache";
        if (unzip_dynamic.equals("YES")) {
            //use custom path
            String target_path = FBReaderIntents.extraOpts.get("target_path");
            if (target_path.equals("")) {
                //fallback to default path
                target_path = dataDir + "/cache";
            }
            // Example: target_path "/x/books" and title "Sample" give bookPath "/x/books/.Sample".
            // This matches the folder that getCacheFolderOfEpub later derives from the title
            // stored further down.
            bookPath = target_path + "/." + book.getTitle();
            targetPath = target_path;

            File file = new File(book.File.getPath());
            // Unzips only when the folder is absent, so an existing folder is reused as it is.
            if (!new File(bookPath).exists()) {
                unzip(book.File.getPath(), bookPath);
            }
            // unzip logs and swallows every error, so the only sign of failure is a folder that
            // still does not exist; in that case the activity is not started.
            if (!new File(bookPath).exists()) {
                return;
            }
        }
        // Bookkeeping for a key with no stored title: insert the book-info row under the local id,
        // store the title, then tell the host the unzip finished. Because the title is stored
        // here, unzipEpubFinished fires only on the first launch of each key.
        String book_path_title = PreferenceManager.getDefaultSharedPreferences(context).getString("book_title_byid_" + FBReaderIntents.extraOpts.get("book_id"), "");
        if (book_path_title == "") {
            BooksDatabase db = SQLiteBooksDatabase.Instance(context);
            db.insertBookInfo(book.File, "auto", "ch", FBReaderIntents.extraOpts.get("book_title"), Integer.parseInt(FBReaderIntents.extraOpts.get("sql_id")));
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("book_title_byid_" + FBReaderIntents.extraOpts.get("book_id"), book.getTitle()).commit();
            if (EPUBReader.mEPUBReaderListener != null) {
                EPUBReader.mEPUBReaderListener.unzipEpubFinished((String) FBReaderIntents.extraOpts.get("book_id"));
            }
        }

        // The intent carries a custom action, and FLAG_ACTIVITY_CLEAR_TOP removes any activities
        // stacked above an existing reader in the task.
        final Intent intent = new Intent(context, EPUBReader.class).setAction("android.pmtreader.action.VIEW").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        FBReaderIntents.putBookExtra(intent, book);
        FBReaderIntents.putBookmarkExtra(intent, bookmark);
        Anim_Intent.go(context, intent);
    }

    /**
     * Hashes the string after narrowing each char to its low byte, then writes each digest byte as
     * two lowercase hex digits. The 0xFF mask turns a byte of -1 into 255, which becomes "ff", and
     * a byte of 10 gets a leading "0" to become "0a", so the result is always 32 characters. It
     * returns "" only if the MD5 algorithm is unavailable.
     */
    private static String MD5(String paramString) {
        MessageDigest localMessageDigest;
        try {
            localMessageDigest = MessageDigest.getInstance("MD5");
        } catch (Exception localException) {
            localException.printStackTrace();
            return "";
        }
        char[] arrayOfChar = paramString.toCharArray();
        byte[] arrayOfByte1 = new byte[arrayOfChar.length];
        for (int i = 0; i < arrayOfChar.length; i++)
            arrayOfByte1[i] = (byte) arrayOfChar[i];
        byte[] arrayOfByte2 = localMessageDigest.digest(arrayOfByte1);
        StringBuffer localStringBuffer = new StringBuffer();
        for (int j = 0; j < arrayOfByte2.length; j++) {
            int k = 0xFF & arrayOfByte2[j];
            if (k < 16)
                localStringBuffer.append("0");
            localStringBuffer.append(Integer.toHexString(k));
        }
        return localStringBuffer.toString();
    }

    /**
     * True only when sdate parses to an earlier time than edate; equal times, later times and any
     * parse failure all give false.
     */
    private static boolean compareDate(String fomatStr, String sdate, String edate) {
        SimpleDateFormat sdf = new SimpleDateFormat(fomatStr);
        try {
            if (sdf.parse(sdate).compareTo(sdf.parse(edate)) < 0) {
                return true;
            }
        } catch (ParseException e) {
        }
        return false;
    }

    /**
     * Formats the current local time with the given pattern; the "error" start value is always
     * overwritten.
     */
    private static String getCurrentTimeFormat(String formatStr) {
        String time = "error";
        SimpleDateFormat formatter = new SimpleDateFormat(formatStr);
        Calendar curDate = Calendar.getInstance();
        Date curTime = curDate.getTime();
        time = formatter.format(curTime);
        return time;
    }

    /**
     * Applies the "zip_password" option (default "") only to encrypted archives. The entry check
     * runs before extraction, so a rejected archive extracts nothing. Every exception, including
     * the one the check throws, is logged and swallowed, so callers must check whether the target
     * folder exists.
     */
    public static void unzip(String zip_filepath, String target_filepath) {
        String password = FBReaderIntents.extraOpts.get("zip_password");
        try {
            Log.d("debug_reader", "unzip: Start " + zip_filepath + " to " + target_filepath);
            ZipFile zipFile = new ZipFile(zip_filepath);
            if (zipFile.isEncrypted()) {
                zipFile.setPassword(password);
            }
            checkEntriesInsideTarget(zipFile, target_filepath);
            zipFile.extractAll(target_filepath);
        } catch (Exception e) {
            Log.d("debug_reader", "unzip: Failed " + e.getMessage());
        }
    }

    /**
     * Canonicalises the target and every entry path, which resolves ".." and symbolic links, and
     * accepts an entry only if it is the target itself or lies under target + separator. Example:
     * with target "/c/.Book", the entry "../x" resolves to "/c/x" and throws. The separator is
     * part of the prefix so that a sibling such as "/c/.Book2/a" is not taken as inside
     * "/c/.Book".
     */
    private static void checkEntriesInsideTarget(ZipFile zipFile, String target_filepath) throws Exception {
        File targetDir = new File(target_filepath).getCanonicalFile();
        String targetPrefix = targetDir.getPath() + File.separator;
        for (Object header : zipFile.getFileHeaders()) {
            String name = ((FileHeader) header).getFileName();
            File entry = new File(targetDir, name).getCanonicalFile();
            if (!entry.equals(targetDir) && !entry.getPath().startsWith(targetPrefix)) {
                throw new IOException("entry outside target folder: " + name);
            }
        }
    }


    /**
     * Synchronized, so overlapping onStart threads run one after another. Without force, a second
     * call returns as soon as a book is set. The book comes from the intent extras, or failing
     * that from the intent's data URI through createBookForFile.
     */
    private synchronized void openBook(Intent intent, final Runnable action, boolean force) {
        if (!force && myBook != null) return;
        myBook = FBReaderIntents.getBookExtra(intent);
        final Bookmark bookmark = FBReaderIntents.getBookmarkExtra(intent);
        if (myBook == null) {
            final Uri data = intent.getData();
            if (data != null) {
                myBook = createBookForFile(ZLFile.createFileByPath(data.getPath()));
            }
        }

        if (myBook != null) {
            ZLFile file = myBook.File;
            // When the file is missing, the error names the physical file (the containing archive,
            // if there is one) and the book is dropped so that nothing opens.
            if (!file.exists()) {
                file = file.getPhysicalFile() != null ? file.getPhysicalFile() : file;
                UIUtil.showErrorMessage(this, "fileNotFound", file.getPath());
                myBook = null;
            }
        }
        // initbook keeps the start-up work to one run per initActivity, even if openBook is called
        // again with force.
        if (!initbook && myBook != null) {
            initbook = true;
            // Inside the start-up runnable the cache path and the saved read position are loaded
            // first; the actual opening is then posted to the UI thread with gotoposition already
            // true.
            Config.Instance().runOnStart(new Runnable() {
                public void run() {
                    if (bookPath.isEmpty())
                        bookPath = dataDir + "/cache/." + myBook.getTitle();
                    bookid = myBook.getId();
                    // context here is the static activity field, so these preference reads rely on
                    // onCreate having set it.
                    p = PreferenceManager.getDefaultSharedPreferences(context).getInt(bookid + "read_page", 0);
                    c = PreferenceManager.getDefaultSharedPreferences(context).getInt(bookid + "read_char", 0);
                    e = PreferenceManager.getDefaultSharedPreferences(context).getInt(bookid + "read_element", 0);
                    EPUBReader.this.runOnUiThread(new Runnable() {
                        public void run() {
                            gotoposition = true;
                            myFBReaderApp.openBook(myBook, bookmark, action);
                        }
                    });
                }
            });
        }
    }

    /**
     * Looks up an existing book only and never creates one. It tries the file itself first, then,
     * for an archive, each child entry in turn, returning the first match. It returns null for a
     * null file or when nothing matches.
     */
    private Book createBookForFile(ZLFile file) {
        if (file == null) {
            return null;
        }

        Book book = myFBReaderApp.Collection.getBookByFile(file);
        if (book != null) {
            return book;
        }
        if (file.isArchive()) {
            for (ZLFile entry : file.children()) {
                book = myFBReaderApp.Collection.getBookByFile(entry);
                if (book != null) {
                    return book;
                }
            }
        }
        return null;
    }

    /**
     * Builds the reading screen: locale, window flags, the shared FBReaderApp, settings, the
     * layout, named actions, the photo dialog, the screen lock and the receivers.
     * requestWindowFeature must come before setContentView, and loadSettings needs myFBReaderApp,
     * so this order has to stay.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getCurrentTime();
        android.util.Log.e("debug_reader", "onCreate EPUBReader::");
        // One tokenizer is created per process and shared through EReaderConstants; later
        // activities reuse it.
        if (EReaderConstants.tokenizer == null)
            EReaderConstants.tokenizer = new ChineseTokenizer(this);

        res = getResources();

        // Only an "allow_landscape" value of "no", in any letter case, locks the screen to
        // portrait; with the option missing or no options at all, the orientation is left alone.
        if (FBReaderIntents.extraOpts == null || FBReaderIntents.extraOpts.get("allow_landscape") == null || !FBReaderIntents.extraOpts.get("allow_landscape").equalsIgnoreCase("no")) {


        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        }
        //Set Language
        String lang = "cht";
        if (FBReaderIntents.extraOpts == null || FBReaderIntents.extraOpts.get("lang") == null) {
        } else {
            lang = FBReaderIntents.extraOpts.get("lang");
        }
        // "en" selects English and "chs" Simplified Chinese; every other value, including the
        // default "cht", selects Traditional Chinese. The configuration is updated before the
        // layout is inflated so that inflated views pick up the chosen locale.
        Configuration conf = this.getResources().getConfiguration();
        if (lang.equals("en")) {
            conf.locale = Locale.ENGLISH;
        } else if (lang.equals("chs")) {
            conf.locale = Locale.SIMPLIFIED_CHINESE;
        } else {
            conf.locale = Locale.TRADITIONAL_CHINESE;
        }
        res.updateConfiguration(conf, res.getDisplayMetrics());

        // Replaces the default uncaught-exception handler for the whole process, not just for this
        // activity.
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandler(this));


        // Must be called before setContentView, because Android refuses window features once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= 9) {
            // A thread policy that permits everything turns off StrictMode checks for the main
            // thread; for example, the cache and preference reads on it are then not flagged.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // Set before FBReaderApp is built, because the constructor below receives this static
        // context.
        context = this;
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        DEVICE_WIDTH = displaymetrics.widthPixels;
        DEVICE_Height = displaymetrics.heightPixels;
        openPhotolistImageDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);

        // Reuses the running FBReaderApp singleton if there is one, and creates a new one backed
        // by a BookCollectionShadow only when none exists.
        myFBReaderApp = (FBReaderApp) FBReaderApp.Instance();
        if (myFBReaderApp == null) {
            myFBReaderApp = new FBReaderApp(new BookCollectionShadow(), context);
        }
        getCollection().bindToService(this, null);
        // The window is registered before initWindow runs.
        myFBReaderApp.setWindow(this);
        myFBReaderApp.initWindow();


        // Runs after myFBReaderApp exists, because it writes into ViewOptions, and before the main
        // view is inflated.
        loadSettings();

        app = LayoutInflater.from(this).inflate(R.layout.main, null);
        myMainView = (EPUBView) app.findViewById(R.id.main_view);
        mySelectionView = (SelectionLayout) app.findViewById(R.id.selection_view);
        setContentView(app);

        //setting button event
        myFBReaderApp.addAction("show_menu_view", new ActionShowMenuView(this, myFBReaderApp));

        // Actions are registered under string names and later invoked by those names (for example
        // runAction("photolist")), so the names here must match the names used in the calls.
        myFBReaderApp.addAction("show_cheapterpercent", new ActionChapterPercent(this, myFBReaderApp));

        myFBReaderApp.addAction("popupmenu", new ActionPopMenuView(this, myFBReaderApp));

        myFBReaderApp.addAction("fontpage", new ActionFontView(this, myFBReaderApp));
        myFBReaderApp.addAction("settingview", new ActionSettingView(this, myFBReaderApp));
        myFBReaderApp.addAction("secmenuview", new ActionSecMenuView(this, myFBReaderApp));
        myFBReaderApp.addAction("colorpicker", new ActionColorPickerView(this, myFBReaderApp));
        myFBReaderApp.addAction("photolist", new ActionShowPhotoList(this, myFBReaderApp));
        myFBReaderApp.addAction("processHyperlink", new ProcessHyperlinkAction(this, myFBReaderApp));
        myFBReaderApp.addAction("readpopup", new ActionReadPopupView(this, myFBReaderApp));
        myFBReaderApp.addAction("openFootnoteDialog", new ActionPopupNote(this, myFBReaderApp));
        myFBReaderApp.addAction("processHyperlink", new ProcessHyperlinkAction(this, myFBReaderApp));
        myFBReaderApp.addAction("video", new OpenVideoAction(this, myFBReaderApp));

        // The photo-list dialog is built once, full screen and centred, and reused by
        // openPhotolistImage; viewPager is looked up from its layout here.
        openPhotolistImageDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        Window window = openPhotolistImageDialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        window.setGravity(Gravity.CENTER);
        openPhotolistImageDialog.setContentView(R.layout.dialog_photolist);
        viewPager = (ViewPagerFixed) openPhotolistImageDialog.findViewById(R.id.photolist_pager);

        // InitScreenLock sets am and pi, which startKeepScreenOn uses straight away.
        InitScreenLock();
        // The keep-on duration comes from the saved "is_screen_lock_text" value, with
        // SCREEN_ON_TIME seconds as the default.
        startKeepScreenOn(SharedPref.readData("is_screen_lock_text", SCREEN_ON_TIME));
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current level as
        // soon as it is registered. ACTION_TIME_TICK arrives every minute and reaches only
        // receivers registered in code. onDestroy unregisters both.
        registerReceiver(this.batteryChangedReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        registerReceiver(this.mtimeInfoReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
    }

    /**
     * Runs after a rotation or size change. It clears the caption cache, reads the display size
     * again, closes the photo dialogs, hides the overlay views, resets the wallpaper and then runs
     * the "rotate" action. The current view must be an FBView for the cast to succeed.
     */
    public void ConfigurationChanged() {
        FBView fbview = (FBView) ZLApplication.Instance().getCurrentView();
        ZLTextView.captionHashMap.clear();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        DEVICE_WIDTH = displaymetrics.widthPixels;
        DEVICE_Height = displaymetrics.heightPixels;
        CloseDialog();
        fbview.hideAllView();
        ZLAndroidPaintContext.reSetWallpaper();
        myFBReaderApp.runAction("rotate", 0);
    }

    /**
     * Runs the "photolist" action with all-null arguments, then dismisses the photo-list dialog if
     * it is showing.
     */
    public void CloseDialog() {
        myFBReaderApp.runAction("photolist", null, null, null, null, null);
        if (openPhotolistImageDialog != null && openPhotolistImageDialog.isShowing())
            openPhotolistImageDialog.dismiss();
    }

    /**
     * Highlight style stored in preferences; 1 when none is stored.
     */
    public int getStyleId() {
        return PreferenceManager.getDefaultSharedPreferences(this).getInt("highlight_style", 1);
    }


    /**
     * Applies view options from preferences and host options: first-run defaults, line and
     * paragraph spacing, brightness and page margins.
     */
    private void loadSettings() {
        // Runs only on the first start, guarded by "install_setting". It stores font size 18,
        // night mode off and colour style "style1", sets the profile to "theme1" and sets the base
        // font size to DPI / 10 (320 dpi gives 32).
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("install_setting", false)) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("install_setting", true).commit();
            this.myFBReaderApp.ViewOptions.ColorProfileName.setValue("theme1");
            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("font_size", 18).commit();
            this.myFBReaderApp.ViewOptions.getTextStyleCollection().getBaseStyle().FontSizeOption.setValue(ZLibrary.Instance().getDisplayDPI() / 10);
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("night_mode_on_off", false).commit();
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("color_theme", "style1").commit();
        }
        // Line spacing is rebuilt on every load as an option with the range 5 to 20, holding
        // SettingActivity's stored value.
        myFBReaderApp.ViewOptions.getTextStyleCollection().getBaseStyle().LineSpaceOption = new ZLIntegerRangeOption("Style", "Base:lineSpacing", 5, 20, SettingActivity.getPaddingline(context));

        // Saves the window's current brightness (0 to 100, or 50 when the window has none of its
        // own) as "system_brightness" before a new value is applied.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("system_brightness", this.getScreenBrightness()).commit();
        int BrightnessValue;
        // With "system_hover" on, the raw system brightness is used. That value runs from 0 to
        // 255, so setScreenBrightness caps anything over 100 (200 becomes 100, full window
        // brightness). Otherwise the stored "brightness" value, default 50, is used.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("system_hover", false)) {
            try {
                BrightnessValue = Settings.System.getInt(this.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);//系统默认亮度
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                BrightnessValue = 0;
            }

        } else {


            BrightnessValue = PreferenceManager.getDefaultSharedPreferences(this).getInt("brightness", 50);//自定义亮度

        }

        setScreenBrightness(getWindow(), BrightnessValue);


        // Decoration 0 holds the regular paragraph style; when it is missing the method returns
        // here, which also skips every margin setting below.
        ZLTextStyleDecoration decoration = myFBReaderApp.ViewOptions.getTextStyleCollection().getDecoration((byte) 0);

        if (decoration == null) {
            return;
        }
        ZLTextFullStyleDecoration fullDecoration = null;

        if (decoration instanceof ZLTextFullStyleDecoration) {
            fullDecoration = (ZLTextFullStyleDecoration) decoration;
        }
        // Paragraph space-before gets the range -10 to 100 and the stored "paragraph_spacing"
        // value, or 30 when none is stored.
        fullDecoration.SpaceBeforeOption = new ZLIntegerRangeOption("Style", "Regular Paragraph:spaceBefore", -10, 100, PreferenceManager.getDefaultSharedPreferences(this).getInt("paragraph_spacing", PARAGRAPH_MIN_SPACE_VALUE));
        //Set BottomMargin
        if (FBReaderIntents.extraOpts != null && FBReaderIntents.extraOpts.get("bottom_gap") != null && !FBReaderIntents.extraOpts.get("bottom_gap").equals("")) {
            // Each margin is replaced only when its gap option is present and non-empty; the text
            // is parsed with Integer.parseInt, so non-numeric text throws NumberFormatException.
            // Each new option has the range 0 to 100.
            myFBReaderApp.ViewOptions.BottomMargin = new ZLIntegerRangeOption("Options", "BottomMargin", 0, 100, Integer.parseInt(FBReaderIntents.extraOpts.get("bottom_gap")));
        }
        //Set TopMargin
        if (FBReaderIntents.extraOpts != null && FBReaderIntents.extraOpts.get("top_gap") != null && !FBReaderIntents.extraOpts.get("top_gap").equals("")) {
            myFBReaderApp.ViewOptions.TopMargin = new ZLIntegerRangeOption("Options", "TopMargin", 0, 100, Integer.parseInt(FBReaderIntents.extraOpts.get("top_gap")));
        }
        //Set LeftMargin
        if (FBReaderIntents.extraOpts != null && FBReaderIntents.extraOpts.get("left_gap") != null && !FBReaderIntents.extraOpts.get("left_gap").equals("")) {
            myFBReaderApp.ViewOptions.LeftMargin = new ZLIntegerRangeOption("Options", "LeftMargin", 0, 100, Integer.parseInt(FBReaderIntents.extraOpts.get("left_gap")));
        }
        //Set RightMargin
        if (FBReaderIntents.extraOpts != null && FBReaderIntents.extraOpts.get("right_gap") != null && !FBReaderIntents.extraOpts.get("right_gap").equals("")) {
            myFBReaderApp.ViewOptions.RightMargin = new ZLIntegerRangeOption("Options", "RightMargin", 0, 100, Integer.parseInt(FBReaderIntents.extraOpts.get("right_gap")));
        }
    }

    //判断是否是平板
    public static String isTablet() {

        // Diagonal in inches = sqrt((width / xdpi)^2 + (height / ydpi)^2), and 6.5 or more counts
        // as "tablet". Example: 1080 x 1920 at 440 dpi gives 2.45 and 4.36 inches, a diagonal of
        // about 5.0, so "phone". Returns "" before any instance exists.
        if (context == null) return "";

        DisplayMetrics displayMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);
        float screenWidth = displayMetrics.widthPixels / displayMetrics.xdpi;
        float screenHeigth = displayMetrics.heightPixels / displayMetrics.ydpi;

        double size = Math.sqrt((screenWidth * screenWidth)
                + (screenHeigth * screenHeigth));
        if (size >= 6.5) {
            return "tablet";
        } else {
            return "phone";
        }
    }

    /**
     * Same diagonal test, but also true whenever the R.bool.isTablet resource is set; the context
     * argument is not used.
     */
    public boolean isTablet(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);
        float screenWidth = displayMetrics.widthPixels / displayMetrics.xdpi;
        float screenHeigth = displayMetrics.heightPixels / displayMetrics.ydpi;

        double size = Math.sqrt((screenWidth * screenWidth)
                + (screenHeigth * screenHeigth));
        return (res.getBoolean(R.bool.isTablet) || size >= 6.5);
    }


    /**
     * Opens the book off the UI thread. Because openBook returns early once a book is set, a
     * restart after onStop does not open the book again. The action runs after opening: it checks
     * fonts and pre-renders the next page and the right-hand page.
     */
    protected void onStart() {
        super.onStart();
        (new Thread() {
            public void run() {
                Runnable action = new Runnable() {
                    public void run() {

                        myFBReaderApp.runAction("missing_font");

                        myMainView.preDraw(ZLView.PageIndex.next);
                        myMainView.preDraw(ZLView.PageIndex.currentRight);

                        compareDate("dd/MM/yyyy HH:mm:ss", "30/06/2016 00:00:00", getCurrentTimeFormat("dd/MM/yyyy HH:mm:ss"));

                    }
                };
                EPUBReader.this.openBook(getIntent(), action, false);

            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Tear-down order: screen lock, collection binding, receivers, bitmaps, text view context,
     * actions and the static ZLApplication instance. The host's closeBook is called last with the
     * book key, and the listener is then cleared so that later host calls do nothing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        destoryScreenLock();

        getCollection().unbind();
        unregisterReceiver(batteryChangedReceiver);
        unregisterReceiver(mtimeInfoReceiver);
        myMainView.clearBitmap();
        // Each bitmap is recycled only if it exists and has not been recycled already.
        if (ZLAndroidPaintContext.ourWallpaper != null && !ZLAndroidPaintContext.ourWallpaper.isRecycled()) {
            ZLAndroidPaintContext.ourWallpaper.recycle();
        }
        if (myFBReaderApp.bmp != null && !myFBReaderApp.bmp.isRecycled()) {
            myFBReaderApp.bmp.recycle();
        }
        myFBReaderApp.bmp = null;
        myFBReaderApp.BookTextView.clearContext();
        myFBReaderApp.releaseAction();

        ZLApplication.releaseStaticInstance();

        System.gc();
        if (mEPUBReaderListener != null) {
            mEPUBReaderListener.closeBook(FBReaderIntents.extraOpts.get("book_id"));
        }
        mEPUBReaderListener = null;
    }

    /**
     * Lets FBReaderApp run its window-closing handling before the platform's own low-memory
     * handling.
     */
    @Override
    public void onLowMemory() {
        Log.e("debug_reader", "onLowMemory()::");
        myFBReaderApp.onWindowClosing();
        super.onLowMemory();
    }

    /**
     * Left empty, so an intent delivered to a running reader is ignored, and getIntent keeps
     * returning the intent that created it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    //hardware button control
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The main view gets each key first; if it does not consume the key, the activity's
        // default handling runs, for example for the back key.
        if ((EPUBReader.myMainView != null && EPUBReader.myMainView.onKeyDown(keyCode, event))) {
            return true;
        }
        if (super.onKeyDown(keyCode, event)) {
            return true;
        }
        return false;

    }

    //hardware button control
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // Same order as onKeyDown: the main view first, then the activity's default handling.
        if ((EPUBReader.myMainView != null && EPUBReader.myMainView.onKeyUp(keyCode, event))) {
            return true;
        }
        if (super.onKeyUp(keyCode, event)) {
            return true;
        }
        return false;

    }

    public void switchNightMode() {
        // isDayTime holds the inverse of the stored night flag, which becomes the new stored
        // value. When it is true the dark profile is applied; otherwise the saved colour style is
        // applied again.
        boolean isDayTime = !(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("night_mode_on_off", false));

        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("night_mode_on_off", isDayTime).commit();
        // "style1" to "style7" map to "theme1" to "theme7" and "style8" to "custom"; any other
        // stored style leaves the profile as it was.
        if (isDayTime)
            myFBReaderApp.ViewOptions.ColorProfileName.setValue("defaultDark");
        else {
            String style = (String) PreferenceManager.getDefaultSharedPreferences(this).getString("color_theme", "style1");
            if (style.equals("style1")) {
                myFBReaderApp.ViewOptions.ColorProfileName.setValue("theme1");
            } else if (style.equals("style2")) {
                myFBReaderApp.ViewOptions.ColorProfileName.setValue("theme2");
            } else if (style.equals("style3")) {
                myFBReaderApp.ViewOptions.ColorProfileName.setValue("theme3");
            } else if (style.equals("style4")) {
                myFBReaderApp.ViewOptions.ColorProfileName.setValue("theme4");
            } else if (style.equals("style5")) {
                myFBReaderApp.ViewOptions.ColorProfileName.setValue("theme5");
            } else if (style.equals("style6")) {
                myFBReaderApp.ViewOptions.ColorProfileName.setValue("theme6");
            } else if (style.equals("style7")) {
                myFBReaderApp.ViewOptions.ColorProfileName.setValue("theme7");
            } else if (style.equals("style8")) {
                myFBReaderApp.ViewOptions.ColorProfileName.setValue("custom");
            }
        }
        // The widget is reset and the text caches are cleared before the repaint so that text is
        // drawn again with the new colours.
        myFBReaderApp.getViewWidget().reset();
        myFBReaderApp.clearTextCaches();
        myFBReaderApp.getViewWidget().repaint();
    }

    /**
     * Clamps the value to 1..100, sets the window brightness to value / 100 (40 gives 0.4) and
     * stores the value again as "brightness". The lower bound of 1 keeps the window from being set
     * fully dark.
     */
    public void setScreenBrightness(Window mWindow, int birghtValue) {

        if (birghtValue < 1) {
            birghtValue = 1;
        } else if (birghtValue > 100) {
            birghtValue = 100;
        }
        WindowManager.LayoutParams params = mWindow.getAttributes();
        params.screenBrightness = birghtValue / 100f;// 这里除以100f是为了转换，因为birghtValue最大为100，最小为1
        mWindow.setAttributes(params);
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("brightness", (int) (params.screenBrightness * 100)).commit();

    }

    /**
     * 获取屏幕亮度
     */
    public int getScreenBrightness() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        int birghtValue = (int) (params.screenBrightness * 100);//乘以100是为了转换
        // A window without its own brightness reports a negative value (-1 becomes -100 here),
        // which this method replaces with 50.
        if (birghtValue < 0) {
            birghtValue = 50;
        }
        return birghtValue;
    }

    /**
     * The cast holds only while Collection is a BookCollectionShadow, which is what onCreate
     * creates.
     */
    public BookCollectionShadow getCollection() {
        return (BookCollectionShadow) myFBReaderApp.Collection;
    }

    public void showErrorMessage(String key) {
        UIUtil.showErrorMessage(this, key);
    }

    public void showErrorMessage(String key, String parameter) {
        UIUtil.showErrorMessage(this, key, parameter);
    }

    public void runWithMessage(String key, Runnable action, Runnable postAction) {
        UIUtil.runWithMessage(this, key, action, postAction, false);
    }

    /**
     * The main EPUBView serves as the widget that FBReaderApp resets and repaints.
     */
    public ZLViewWidget getViewWidget() {
        return (ZLViewWidget) this.myMainView;
    }

    /**
     * Logs only; the exception does not propagate past this point.
     */
    public void processException(Exception e) {
        e.printStackTrace();
        Log.e("debug_reader", Log.getStackTraceString(e));
        Log.e("debug_reader", "processException::" + e);

    }

    /**
     * Posts to the UI thread, so callers on any thread may set the title.
     */
    public void setWindowTitle(final String title) {
        runOnUiThread(new Runnable() {
            public void run() {
                EPUBReader.this.setTitle(title);
            }
        });
    }

    public void refresh() {

    }

    @Override
    public void close() {
    }


    /**
     * Called every minute and on each battery broadcast. It redraws the footer of the current page
     * (clock and battery), then resets and repaints the widget. It returns when there is no main
     * view, and any exception, such as having no current view yet, is swallowed.
     */
    public void refreshFooter() {
        try {

            if (myMainView == null) return;


            final ZLView.FooterArea currentfooter = ZLApplication.Instance().getCurrentView().getFooterArea();
            int height = myMainView.getHeight();
            int footerHeight = currentfooter.getHeight();


            myMainView.updateFooter(ZLView.PageIndex.current);
            myFBReaderApp.getViewWidget().reset();
            myFBReaderApp.getViewWidget().repaint();
        } catch (Exception e) {
        }


    }

    /**
     * A loadable cover is synchronized first so that its URI can be read; "" is returned when
     * there is no cover or the cover is not a loadable image.
     */
    public String getCoverImagePath() {
        ZLImage cover = BookUtil.getCover(myFBReaderApp.Model.Book);

        if (cover == null) return "";
        else if (cover instanceof ZLLoadableImage) {
            ZLLoadableImage image = (ZLLoadableImage) cover;
            if (!image.isSynchronized()) {
                image.synchronize();
            }
            return image.getURI();
        }
        return "";
    }

    /**
     * Returns a Configuration orientation constant such as ORIENTATION_PORTRAIT.
     */
    public int getScreenOrientation() {
        return res.getConfiguration().orientation;
    }

    /**
     * Builds a new full-screen dialog on each call and shows the image at full size in a zoomable
     * view.
     */
    public void openImage(Uri uri) {
        Log.e("debug_reader", "openImage::");
        openImageDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        Window window = openImageDialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        window.setGravity(Gravity.CENTER);
        openImageDialog.setContentView(R.layout.imagelayout);
        openImageDialog.setCanceledOnTouchOutside(true);
        TouchImageView img = (TouchImageView) openImageDialog.findViewById(R.id.img_uri);

        ZLFileImage imgReal = ZLFileImage.byUrlPath(uri.getPath());
        if (imgReal == null) {
            openImageDialog.dismiss();
        }

        // The full-size bitmap is kept in myBitmap; any failure while loading it is logged and the
        // dialog is dismissed. The show call is posted through a Handler, so it runs after the
        // current UI message.
        try {
            myBitmap = ((ZLAndroidImageData) (ZLImageManager.Instance().getImageData(imgReal))).getFullSizeBitmap();
            img.setImageBitmap(myBitmap);
        } catch (Exception e) {
            e.printStackTrace();
            openImageDialog.dismiss();
        }
        // open the Dialog
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                openImageDialog.show();
            }
        });


    }

    /**
     * The action runs with the region, source, group and index only when
     * runActionWithResult("photolist") returns false.
     */
    public void customPhotolistImage(ZLTextRegion region, String imgSrc, ArrayList<String> photolistgroup, int index) {
        if (!myFBReaderApp.runActionWithResult("photolist")) {
            myFBReaderApp.runAction("photolist", region, imgSrc, photolistgroup, index, this);
        }
    }

    /**
     * Does nothing while the dialog is already showing. Each call installs a new adapter as both
     * pager adapter and page listener and jumps to pageposition; an offscreen limit of 1 keeps one
     * page built on each side.
     */
    public void openPhotolistImage(final String imgSrc, final ArrayList<String> photolistgroup, final int pageposition) {
        if (openPhotolistImageDialog.isShowing()) return;

        PhotolistPageAdapter photolistadapter = new PhotolistPageAdapter(this, photolistgroup, imgSrc, openPhotolistImageDialog);
        viewPager.setAdapter(photolistadapter);
        viewPager.setOnPageChangeListener(photolistadapter);
        viewPager.setCurrentItem(pageposition);
        viewPager.setOffscreenPageLimit(1);
        // A tap closes the dialog and detaches the adapter, so the pager drops its pages until the
        // next open.
        photolistadapter.setOnTapListener(new PhotolistPageAdapter.TapListener() {
            @Override
            public void OnTapListener() {
                openPhotolistImageDialog.dismiss();
                viewPager.setAdapter(null);
            }
        });
        openPhotolistImageDialog.show();
        openPhotolistImageDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Updates the static clock text as well as returning it; for example 9:05 in the morning gives
     * "09:05".
     */
    private String getCurrentTime() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");

        return fomatTime = formatter.format(c.getTime());

    }

    /**
     * Percent = level * 100 / scale in integer arithmetic: level 45 on a scale of 50 gives 90,
     * whereas 45 / 50 computed first would give 0. A missing level counts as 0 and a missing scale
     * as 100.
     */
    private BroadcastReceiver batteryChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                //获取当前电量
                power = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
                        / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);

                refreshFooter();
            }

        }

    };

    /**
     * On every minute tick the clock text is updated first, so the footer redraw that follows
     * shows the new time.
     */
    private BroadcastReceiver mtimeInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getCurrentTime();
            refreshFooter();
        }

    };

    /**
     * Builds a new full-screen video dialog on each call. The seek bar counts in seconds, while
     * VideoView works in milliseconds.
     */
    public void openVideoPlayer(String url) {
        final Dialog openVideoDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        Window window = openVideoDialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        window.setGravity(Gravity.CENTER);
        openVideoDialog.setContentView(R.layout.dialog_video_player);
        play = (ImageView) openVideoDialog.findViewById(R.id.play_btn);
        pause = (ImageView) openVideoDialog.findViewById(R.id.pause_btn);

        VideoView = (VideoView) openVideoDialog.findViewById(R.id.VideoView1);
        VideoView.setVideoPath(url);
        loading_video = (SeekBar) openVideoDialog.findViewById(R.id.load_seekbar);
        loading_video.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only while the video is playing; the seek bar's seconds are multiplied by
                // 1000 to give milliseconds.
                if (VideoView.isPlaying()) VideoView.seekTo(seekBar.getProgress() * 1000);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });
        // Once the video is ready, the seek bar maximum is set to the duration in whole seconds
        // and playback starts. A Timer then updates the progress every 1000 ms; the update is
        // posted to the UI thread because Timer tasks run on the timer's own thread.
        VideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                int duration = VideoView.getDuration() / 1000;
                loading_video.setMax(duration);
                if (!VideoView.isPlaying()) {
                    VideoView.start();
                    pause.setVisibility(View.VISIBLE);
                    play.setVisibility(View.GONE);
                    updateTimer = new Timer("progress Updater");
                    updateTimer.scheduleAtFixedRate(new TimerTask() {

                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    loading_video.setProgress(VideoView.getCurrentPosition() / 1000);
                                }
                            });
                        }
                    }, 0, 1000);
                }
            }
        });
        VideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                loading_video.setProgress(0);
                loading_video.setSecondaryProgress(0);
                pause.setVisibility(View.GONE);
                play.setVisibility(View.VISIBLE);
                // Dismissing here also triggers the dismiss listener below, whose null checks
                // allow for the fields being cleared on the next lines.
                openVideoDialog.dismiss();

                updateTimer.cancel();
                updateTimer = null;
                VideoView = null;
            }
        });
        // Each press of play schedules a new task that runs this one's body.
        final TimerTask ntt = new TimerTask() {

            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading_video.setProgress(VideoView.getCurrentPosition() / 1000);
                    }
                });
            }
        };
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!VideoView.isPlaying()) {
                    VideoView.start();
                    pause.setVisibility(View.VISIBLE);
                    play.setVisibility(View.GONE);
                    updateTimer = new Timer("progress Updater");
                    // A TimerTask can be scheduled only once, so each press wraps ntt in a new
                    // task, and a new Timer is created because the previous one was cancelled.
                    updateTimer.scheduleAtFixedRate(new TimerTask() {
                        @Override
                        public void run() {
                            ntt.run();
                        }
                    }, 0, 1000);
                }
            }
        });
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (VideoView.isPlaying()) {
                    VideoView.pause();
                    pause.setVisibility(View.GONE);
                    play.setVisibility(View.VISIBLE);
                    // A cancelled Timer cannot take new tasks, which is why play creates a new
                    // Timer instead of reusing this one.
                    updateTimer.cancel();
                    updateTimer = null;
                }
            }
        });
        // Covers every way of closing, including back and touching outside: playback stops if
        // running, the timer is cancelled and purged, and the video reference is dropped.
        openVideoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (VideoView != null && VideoView.isPlaying()) {
                    VideoView.stopPlayback();
                }
                if (updateTimer != null) {
                    updateTimer.cancel();
                    updateTimer.purge();
                    updateTimer = null;
                }

                if (VideoView != null) {
                    VideoView = null;
                }
            }

        });
        openVideoDialog.show();
    }

    public void opencircleShareDialog(final String content, int left, int right) {

    }

    public void imageShare(ZLTextRegion.Soul soul) {

    }

    public void openAudioPlayer(Uri uri) {

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);


    }

    /**
     * Asks, in Traditional Chinese, whether to resume the last reading position. The dialog cannot
     * be cancelled, so one button always runs; both open the same book with the same bookmark and
     * action and differ only in gotoposition. It uses the static context, so an activity must
     * exist.
     */
    public static void dialog(final Book myBook, final Bookmark bookmark, final Runnable action) {
        alertDialog2 = new AlertDialog.Builder(context);
        alertDialog2.setCancelable(false);
        String str = "繼續上次進度";
        alertDialog2.setMessage(str);
        alertDialog2.setPositiveButton("確定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                gotoposition = true;
                myFBReaderApp.openBook(myBook, bookmark, action);
            }
        });
        alertDialog2.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                gotoposition = false;
                myFBReaderApp.openBook(myBook, bookmark, action);
            }
        });
        alertDialog2.show();
    }

    /**
     * Walks the top-level TOC entries in order and keeps the last one whose paragraph index is at
     * or before index, stopping at the first entry past it. Example: entries at paragraphs 0, 40
     * and 95 with index 60 give the entry at 40. Returns null when index lies before the first
     * entry.
     */
    public TOCTree getTOCbyParagraphIndex(int index) {
        TOCTree tmp = null;
        for (ZLTree<?> e : myFBReaderApp.Model.TOCTree.subtrees()) {
            final TOCTree toc = (TOCTree) e;
            if (toc.getReference().ParagraphIndex > index) {
                break;
            }
            tmp = toc;
        }
        if (tmp != null)
            Log.e("debug_reader", "toc::" + tmp.getHref());
        return tmp;
    }

    /**
     * Toggles a bookmark on the current page: it adds one when none covers the page and otherwise
     * removes every style 0 bookmark that covers it. Does nothing when no book model or page is
     * available.
     */
    public void saveCurrentPageToBookmark() {
        if (myFBReaderApp.Model == null || myFBReaderApp.Model.Book == null) return;
        ZLTextPage page = myFBReaderApp.BookTextView.getPage(ZLView.PageIndex.current);
        if (page == null) return;


        ZLTextPosition start = new ZLTextFixedPosition(page.StartCursor.getParagraphIndex(), page.StartCursor.getElementIndex(), page.StartCursor.getCharIndex());
        ZLTextPosition end = new ZLTextFixedPosition(page.EndCursor.getParagraphIndex(), page.EndCursor.getElementIndex(), page.EndCursor.getCharIndex());

        TOCTree toc = getTOCbyParagraphIndex(start.getParagraphIndex());
        String href = toc != null ? toc.getHref() : "";

        // Location text "pageStart/chapterStart/total", for example "120/95/800";
        // getBookmarkOfBookID later splits it on "/".
        String paragraphCount = start.getParagraphIndex() + "/" + (toc != null ? toc.getReference().ParagraphIndex : 0) + "/" + myFBReaderApp.Model.getTextModel().getParagraphsNumber();


        if (!isCurrentBookmarkPage()) {
            final TextBuildTraverser traverser = new TextBuildTraverser(myFBReaderApp.BookTextView);
            traverser.traverse(start, end);
            final int pageindex = myFBReaderApp.getTextView().getCurrentPageNumber();
            int chapterIndex = start.getParagraphIndex() / myFBReaderApp.Model.getTextModel().getParagraphsNumber();
            String indexs = "" + pageindex;
            Bookmark bookmark;
            // When the page has no text, for example a page that is only an image, the view's
            // bookmark image name and URL fill the text and image fields; otherwise the page text
            // becomes the bookmark text.
            if (traverser.getText().equalsIgnoreCase(null) || traverser.getText().equalsIgnoreCase("null") || traverser.getText().equalsIgnoreCase("") || traverser.getText().trim().length() <= 0) {
                bookmark = new Bookmark(
                        myFBReaderApp.Model.Book,
                        myFBReaderApp.BookTextView.getModel().getId(),
                        start,
                        end,
                        myFBReaderApp.BookTextView.BookmarkImageName(),
                        "", myFBReaderApp.BookTextView.BookmarkImageURL(),
                        myFBReaderApp.BookTextView.getHeaderArea().getChapterName(ZLView.PageIndex.current),
                        indexs, true, 0, href, paragraphCount,"");
            } else {
                bookmark = new Bookmark(
                        myFBReaderApp.Model.Book,
                        myFBReaderApp.BookTextView.getModel().getId(),
                        start,
                        end,
                        traverser.getText(),
                        "",
                        "",
                        myFBReaderApp.BookTextView.getHeaderArea().getChapterName(ZLView.PageIndex.current),
                        indexs, true, 0, href, paragraphCount,"");
            }

            // The new bookmark is saved through the collection, and the toast confirms it.
            myFBReaderApp.Collection.saveBookmark(bookmark);
            Toast.makeText(this, R.string.bookmark_add_success, Toast.LENGTH_SHORT).show();
        } else {
            // Removal pass: bookmarks are read in pages of 100 through query.next(), the matching
            // style 0 bookmarks are collected, and the deletion happens only once an empty page
            // shows the paging is finished.
            BooksDatabase db = SQLiteBooksDatabase.Instance(this);
            BookmarkQuery query = new BookmarkQuery(myFBReaderApp.Model.Book, 100);

            List<Bookmark> toDelete = new ArrayList<>();
            while (true) {
                List<Bookmark> bookmarks = db.loadBookmarks(query);
                if (bookmarks.isEmpty()) {
                    for (Bookmark b : toDelete) myFBReaderApp.Collection.deleteBookmark(b);
                    Toast.makeText(this, R.string.bookmark_remove_success, Toast.LENGTH_SHORT).show();
                    return;
                }

                List<Bookmark> bookmarks_del = new ArrayList<>();
                for (int i = 0; i < bookmarks.size(); i++) {
                    if (bookmarks.get(i).getStyleId() == 0) {
                        bookmarks_del.add(bookmarks.get(i));
                    }
                }

                if (bookmarks_del.size() > 0) {
                    for (int i = 0; i < bookmarks_del.size(); i++) {
                        // A bookmark matches the page when its start has the same paragraph and
                        // element as the page start, or lies after the page start and before the
                        // page end by paragraph and element; char indexes are ignored. Example:
                        // for a page from 10.3 to 12.0, a bookmark at 11.5 matches and one at 10.1
                        // does not.
                        ZLTextPosition end2 = new ZLTextFixedPosition(bookmarks_del.get(i).getParagraphIndex(), bookmarks_del.get(i).getElementIndex(), bookmarks_del.get(i).getCharIndex());
                        //case 1  same Paragraph
                        if (start.getParagraphIndex() == end2.getParagraphIndex()) {
                            if (start.getElementIndex() == end2.getElementIndex()) {
                                //case1-1  same Element
                                toDelete.add(bookmarks_del.get(i));
                            } else if (start.getElementIndex() < end2.getElementIndex()) {
                                //case1-2  start < end ---drop
                                if (end.getParagraphIndex() > end2.getParagraphIndex()) {
                                    toDelete.add(bookmarks_del.get(i));
                                } else if (end.getParagraphIndex() == end2.getParagraphIndex() && end.getElementIndex() > end2.getElementIndex()) {
                                    toDelete.add(bookmarks_del.get(i));
                                }
                            }
                        }//case2
                        else if (start.getParagraphIndex() < end2.getParagraphIndex()) {
                            if (end.getParagraphIndex() == end2.getParagraphIndex() && end.getElementIndex() > end2.getElementIndex()) {
                                toDelete.add(bookmarks_del.get(i));
                            } else if (end.getParagraphIndex() > end2.getParagraphIndex()) {
                                toDelete.add(bookmarks_del.get(i));
                            }
                        }
                    }
                }
                query = query.next();

            }


        }


    }

    /**
     * Uses the same matching rule as saveCurrentPageToBookmark and returns true if any style 0
     * bookmark matches; it returns false when there is no text view, current page or book model.
     * Every page of bookmarks is read even after a match.
     */
    public boolean isCurrentBookmarkPage() {
        FBView view = myFBReaderApp.getTextView();
        if (view != null) {
            ZLTextPage page = myFBReaderApp.BookTextView.getPage(ZLView.PageIndex.current);
            if (page != null) {
                ZLTextPosition start = new ZLTextFixedPosition(page.StartCursor.getParagraphIndex(), page.StartCursor.getElementIndex(), page.StartCursor.getCharIndex());
                ZLTextPosition end = new ZLTextFixedPosition(page.EndCursor.getParagraphIndex(), page.EndCursor.getElementIndex(), page.EndCursor.getCharIndex());
                BooksDatabase db = SQLiteBooksDatabase.Instance(this);
                if (myFBReaderApp.Model == null || myFBReaderApp.Model.Book == null)
                    return false;
                BookmarkQuery query = new BookmarkQuery(myFBReaderApp.Model.Book, 100);
                boolean stt = false;
                while (true) {
                    List<Bookmark> bookmarks = db.loadBookmarks(query);

                    if (bookmarks.isEmpty()) break;

                    List<Bookmark> bookmarks_del = new ArrayList<>();
                    for (int i = 0; i < bookmarks.size(); i++) {
                        if (bookmarks.get(i).getStyleId() == 0) {
                            bookmarks_del.add(bookmarks.get(i));
                        }
                    }

                    if (bookmarks_del.size() > 0) {
                        for (int i = 0; i < bookmarks_del.size(); i++) {
                            ZLTextPosition end2 = new ZLTextFixedPosition(bookmarks_del.get(i).getParagraphIndex(), bookmarks_del.get(i).getElementIndex(), bookmarks_del.get(i).getCharIndex());
                            //case 1  same Paragraph
                            if (start.getParagraphIndex() == end2.getParagraphIndex()) {
                                if (start.getElementIndex() == end2.getElementIndex()) {
                                    //case1-1  same Element
                                    stt = true;
                                } else if (start.getElementIndex() < end2.getElementIndex()) {
                                    //case1-2  start < end ---drop
                                    if (end.getParagraphIndex() > end2.getParagraphIndex()) {
                                        stt = true;
                                    } else if (end.getParagraphIndex() == end2.getParagraphIndex() && end.getElementIndex() > end2.getElementIndex()) {
                                        stt = true;
                                    }
                                }
                            }//case2
                            else if (start.getParagraphIndex() < end2.getParagraphIndex()) {
                                if (end.getParagraphIndex() == end2.getParagraphIndex() && end.getElementIndex() > end2.getElementIndex()) {
                                    stt = true;
                                } else if (end.getParagraphIndex() > end2.getParagraphIndex()) {
                                    stt = true;
                                }
                            }
                        }
                    }
                    query = query.next();

                }
                return stt;
            }

        }

        return false;
    }

    public static void showBookmarkPage() {

    }

    /**
     * Stops the page-count thread, clears the widget bitmap and leaves through the static
     * activity, so it needs an open reader.
     */
    public static void closeBook() {
        ((FBReaderApp) FBReaderApp.Instance()).pageCount.removeThread();
        myFBReaderApp.getViewWidget().clearBitmap();
        Anim_Intent.back(EPUBReader.context);
    }

    /**
     * Replaces all style 0 bookmarks of the key's book with the given list; a null list just
     * deletes them. Each map supplies "range", "date", "desc", "page", "file" and "location".
     */
    public static void setBookmark(Context context, ArrayList<HashMap<String, String>> marks, String key) {

        int bookid = getBookidByKey(context, key);
        Book thisbook = new BookCollectionShadow().getBookById(bookid);
        BooksDatabase db = SQLiteBooksDatabase.Instance(context);
        delBookmark(db, thisbook, bookid, 0);

        for (int i = 0; marks != null && i < marks.size(); i++) {

            HashMap<String, String> r = marks.get(i);
            // "range" has the form "p.e.c,p.e.c", for example "12.3.0,12.9.4". The dot is escaped
            // because split takes a regex, in which a bare "." matches any character.
            String[] range = r.get("range").split(",");
            String[] start = range[0].split("\\.");
            String[] end = range[1].split("\\.");


            ZLTextFixedPosition start_zl = new ZLTextFixedPosition(Integer.parseInt(start[0]), Integer.parseInt(start[1]), Integer.parseInt(start[2]));
            ZLTextFixedPosition end_zl = new ZLTextFixedPosition(Integer.parseInt(end[0]), Integer.parseInt(end[1]), Integer.parseInt(end[2]));

            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");


            // The date must match "yyyy-MM-dd HH:mm:ss Z", the pattern getBookmarkOfBookID writes;
            // an unparseable date is logged and left null.
            Date date = null;
            try {
                date = sf.parse(r.get("date"));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            Bookmark bookmark = new Bookmark(
                    bookid,
                    "",
                    start_zl,
                    end_zl,
                    r.get("desc"),
                    "",
                    "",
                    "",
                    r.get("page"), true, 0, r.get("file"), r.get("location"), "", date);
            db.saveBookmark(bookmark);
        }

    }

    /**
     * Clears "is_dialog_open", marks the bookmark as accessed, then reloads its book by id and
     * jumps to it only when the book is found.
     */
    public void gotoBookmark(Bookmark bookmark, int lastPosition) {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_dialog_open", false).commit();

        bookmark.markAsAccessed();
        myBook = getCollection().getBookById(bookmark.getBookId());
        if (myBook != null) {
            myFBReaderApp.BookTextView.gotoPosition(bookmark);
        } else {
            UIUtil.showErrorMessage(this, "cannotOpenBook");
        }
    }

    public void setViewOnTouchListener(View... views) {
        for (final View view : views) {
            // The listener returns true for every event, so each view gets press feedback here
            // while its own touch handling, including click listeners, does not run.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // dim the control while pressed, restore it on release
                    switch (event.getAction()) {
                        // An alpha of 51 is 20% of 255, which dims the control while pressed; 255
                        // on release restores it fully.
                        case MotionEvent.ACTION_DOWN:
                            getViewType(view, 51);
                            break;
                        case MotionEvent.ACTION_UP:
                            getViewType(view, 255);
                            break;
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Applies the alpha to the direct ImageButton and TextView children of a LinearLayout (one
     * level only) or to a lone ImageButton; other views are left unchanged.
     */
    public void getViewType(View view, int alpha) {
        if (view instanceof LinearLayout) {
            LinearLayout layout = (LinearLayout) view;
            int childCount = layout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = layout.getChildAt(i);
                if (child instanceof ImageButton) {
                    ((ImageButton) child).setAlpha(alpha);
                } else if (child instanceof TextView) {
                    TextView textView = (TextView) child;
                    textView.setTextColor(textView.getTextColors().withAlpha(alpha));
                }
            }
        } else if (view instanceof ImageButton) {
            ((ImageButton) view).setAlpha(alpha);
        }
    }

    /**
     * Reads all bookmarks of the book in pages of 100 and collects those matching both styleid and
     * bookid (0 for bookmarks, 1 for notes); the deletion runs only after paging ends.
     */
    public static void delBookmark(BooksDatabase db, Book myBook, int bookid, int styleid) {
        BookmarkQuery query = new BookmarkQuery(myBook, 100);
        List<Bookmark> toDelete = new ArrayList<>();
        while (true) {
            List<Bookmark> bookmarks = db.loadBookmarks(query);
            if (bookmarks.isEmpty()) break;
            for (int i = 0; i < bookmarks.size(); i++) {
                if (bookmarks.get(i).getStyleId() == styleid) {
                    if (bookmarks.get(i).getBookId() == bookid) {
                        toDelete.add(bookmarks.get(i));
                    }
                }
            }

            query = query.next();

        }
        for (Bookmark b : toDelete) db.deleteBookmark(b);
    }

    public static ArrayList<HashMap<String, String>> getBookmarkOfBookID(Context context, String key) {

        ArrayList<HashMap<String, String>> marks = new ArrayList<HashMap<String, String>>();

        int bookid = getBookidByKey(context, key);
        Book thisbook = new BookCollectionShadow().getBookById(bookid);
        BooksDatabase db = SQLiteBooksDatabase.Instance(context);
        BookmarkQuery query = new BookmarkQuery(thisbook, 100);

        while (true) {
            List<Bookmark> bookmarks = db.loadBookmarks(query);

            if (bookmarks.isEmpty()) break;

            for (int i = 0; i < bookmarks.size(); i++) {
                // Only style 0 entries of this book id are exported; the "range" and "date"
                // formats match what setBookmark parses, so the list can be passed back unchanged.
                if (bookmarks.get(i).getStyleId() == 0 && bookmarks.get(i).getBookId() == bookid) {
                    Bookmark thisbookmark = bookmarks.get(i);
                    ZLTextPosition end_zl = thisbookmark.getEnd();
                    HashMap<String, String> item = new HashMap<String, String>();
                    Log.e("debug_reader", "getBookmarkOfBookID::item::" + item);
                    item.put("date", new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss Z").format(bookmarks
                            .get(i).getDate(Bookmark.DateType.Creation)));
                    item.put("desc", bookmarks.get(i).getText());
                    item.put("file", bookmarks.get(i).getFile());
                    item.put("id", bookmarks.get(i).getId() + "");
                    String[] pp = bookmarks.get(i).getLocation().split("/");
                    item.put("location", bookmarks.get(i).getLocation());
                    item.put("percent", "" + Integer.parseInt(pp[0])/ Integer.parseInt(pp[2]));
                    item.put("page", bookmarks.get(i).getPagePercentage());
                    item.put("range", thisbookmark.getParagraphIndex() + "."
                            + thisbookmark.getElementIndex() + "."
                            + thisbookmark.getCharIndex() + ","
                            + end_zl.getParagraphIndex() + "."
                            + end_zl.getElementIndex() + "."
                            + end_zl.getCharIndex());
                    item.put("title", bookmarks.get(i).getBookTitle());
                    marks.add(item);
                }
            }

            query = query.next();

        }
        return marks;
    }

    /**
     * Replaces all style 1 notes of the key's book. The map is keyed by file name, and each item
     * gives "range", "datetime", "selectedTxt", "note", "page" and "location". it.remove() empties
     * the caller's map as entries are consumed.
     */
    public static void setNote(Context context, HashMap<String, ArrayList<HashMap<String, String>>> noteall, String key) {

        int bookid = getBookidByKey(context, key);
        Book thisbook = new BookCollectionShadow().getBookById(bookid);
        BooksDatabase db = SQLiteBooksDatabase.Instance(context);
        delBookmark(db, thisbook, bookid, 1);
        Iterator<Map.Entry<String, ArrayList<HashMap<String, String>>>> it = noteall.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, ArrayList<HashMap<String, String>>> entry = it.next();
            String fn = entry.getKey().toString();
            ArrayList<HashMap<String, String>> value = entry.getValue();
            Log.e("debug_reader", "setNote::file::" + fn);


            for (int i = 0; value != null && i < value.size(); i++) {

                HashMap<String, String> ntItem = value.get(i);
                String[] range = ntItem.get("range").split(",");
                String[] start = range[0].split("\\.");
                String[] end = range[1].split("\\.");
                Log.e("debug_reader", "setNote::ntItem::" + ntItem);
                ZLTextFixedPosition start_zl = new ZLTextFixedPosition(
                        Integer.parseInt(start[0]),
                        Integer.parseInt(start[1]),
                        Integer.parseInt(start[2]));
                ZLTextFixedPosition end_zl = new ZLTextFixedPosition(
                        Integer.parseInt(end[0]),
                        Integer.parseInt(end[1]),
                        Integer.parseInt(end[2]));

                // "datetime" holds seconds since the epoch and is multiplied by 1000 for
                // Timestamp, so "1500" becomes 1,500,000 ms; a missing or non-numeric value throws
                // NumberFormatException.
                Timestamp sdate = new Timestamp(Long.parseLong(ntItem.get("datetime")) * 1000);
                Date date = new Date();
                try {
                    System.out.println(sdate);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Bookmark bookmark = new Bookmark(bookid, "",
                        start_zl,
                        end_zl,
                        ntItem.get("selectedTxt"),
                        ntItem.get("note"), "", "",
                        ntItem.get("page"),
                        true, 1, fn, ntItem.get("location"), "", sdate);
                db.saveBookmark(bookmark);
            }
            it.remove();
        }


    }

    /**
     * Groups this book's style 1 notes by file. The "datetime" value (milliseconds / 1000) and the
     * "range" format mirror what setNote reads; the colour is a fixed value.
     */
    public static HashMap<String, ArrayList<HashMap<String, String>>> getNoteOfBookID(Context context, String key) {
        HashMap<String, ArrayList<HashMap<String, String>>> res = new HashMap<String, ArrayList<HashMap<String, String>>>();
        int bookid = getBookidByKey(context, key);
        Book thisbook = new BookCollectionShadow().getBookById(bookid);
        BooksDatabase db = SQLiteBooksDatabase.Instance(context);
        BookmarkQuery query = new BookmarkQuery(thisbook, 100);

        while (true) {
            List<Bookmark> bookmarks = db.loadBookmarks(query);

            if (bookmarks.isEmpty()) break;

            for (int i = 0; i < bookmarks.size(); i++) {
                if (bookmarks.get(i).getStyleId() == 1 && bookmarks.get(i).getBookId() == bookid) {
                    Bookmark note = bookmarks.get(i);
                    if (res.get(note.getFile()) == null) res.put(note.getFile(), new ArrayList<HashMap<String, String>>());
                    HashMap<String, String> item = new HashMap<String, String>();
                    ZLTextPosition end_zl = note.getEnd();
                    item.put("color", "#47b3a1");
                    item.put("datetime", bookmarks.get(i).getDate(Bookmark.DateType.Creation).getTime() / 1000 + "");
                    item.put("range", note.getParagraphIndex() + "." + note.getElementIndex() + "." + note.getCharIndex() + "," + end_zl.getParagraphIndex() + "." + end_zl.getElementIndex() + "." + end_zl.getCharIndex());
                    item.put("note", note.getAnnotationText());
                    item.put("selectedTxt", note.getText());
                    item.put("location", bookmarks.get(i).getLocation());
                    item.put("page", bookmarks.get(i).getPagePercentage());
                    res.get(bookmarks.get(i).getFile()).add(item);
                }
            }

            query = query.next();

        }
        return res;
    }

    /**
     * For a key other than the open book, it returns the "read_filename" and "read_location"
     * preferences stored under the local id, or null when no filename is stored. For the open book
     * it computes the live progress instead.
     */
    public static HashMap<String, String> getProgressOfBookID(Context context, String key) {

        if (FBReaderIntents.extraOpts == null || !key.equals(FBReaderIntents.extraOpts.get("book_id"))) {

            int bookid = getBookidByKey(context, key);
            String filename = PreferenceManager.getDefaultSharedPreferences(context).getString(bookid + "read_filename", "null");
            String location = PreferenceManager.getDefaultSharedPreferences(context).getString(bookid + "read_location", "null");
            if (filename.equals("null")) return null;
            HashMap<String, String> res = new HashMap<String, String>();
            res.put("filename", filename);
            res.put("location", location);
            return res;
        } else {
            return getCurrentProgress();
        }
    }

    /**
     * "filename" is the href of the current TOC entry, and "location" is the page start counted
     * from that entry's paragraph: a page starting at 120 in a chapter starting at 95 gives "25".
     * Returns null when there is no current page or TOC entry.
     */
    public static HashMap<String, String> getCurrentProgress() {
        ZLTextPage page = ((FBReaderApp) FBReaderApp.Instance()).BookTextView.getPage(ZLView.PageIndex.current);
        if (page == null) return null;

        if (myFBReaderApp.getCurrentTOCElement() == null) return null;

        HashMap<String, String> res = new HashMap<String, String>();
        res.put("filename", myFBReaderApp.getCurrentTOCElement().getHref());
        res.put("location", "" + (page.StartCursor.getParagraphIndex() - myFBReaderApp.getCurrentTOCElement().getReference().ParagraphIndex));
        return res;
    }

    /**
     * This and the methods below forward to the host listener, mostly with the current book key;
     * when no listener is set, for example after onDestroy, they do nothing.
     */
    public void tryDownloadBook() {
        if (mEPUBReaderListener != null) {
            mEPUBReaderListener.tryDownloadBook((String) FBReaderIntents.extraOpts.get("book_id"));
        }
    }

    /**
     * Reports through the listener's tryReadTotalBook callback.
     */
    public void tryPurchaseBook() {
        if (mEPUBReaderListener != null) {
            mEPUBReaderListener.tryReadTotalBook((String) FBReaderIntents.extraOpts.get("book_id"));
        }
    }

    public void tryReadLastPage() {
        if (mEPUBReaderListener != null) {
            mEPUBReaderListener.tryReadLastPage((String) FBReaderIntents.extraOpts.get("book_id"));
        }
    }

    public void tryOpenRecommendPage() {
        if (mEPUBReaderListener != null) {
            mEPUBReaderListener.tryOpenRecommendPage((String) FBReaderIntents.extraOpts.get("book_id"));
        }
    }

    public void tryViewBookDetail() {
        if (mEPUBReaderListener != null) {
            mEPUBReaderListener.tryViewBookDetail((String) FBReaderIntents.extraOpts.get("book_id"));
        }
    }

    public void tryShareBook(String title, String summary, String image) {
        if (mEPUBReaderListener != null) {
            mEPUBReaderListener.tryShareBook(title, summary, image);
        }
    }

    public void tryViewBookComment() {
        if (mEPUBReaderListener != null) {
            mEPUBReaderListener.tryViewBookComment((String) FBReaderIntents.extraOpts.get("book_id"));
        }

    }

    public void tryUpdateProgressOfBook() {

        HashMap<String, String> lastViewPoint = new HashMap<String, String>();
        if (mEPUBReaderListener != null) {
            mEPUBReaderListener.tryUpdateProgressOfBook((String) FBReaderIntents.extraOpts.get("book_id"), lastViewPoint);
        }
    }


    /**
     * Shows footnote HTML in a popup anchored to the footnote icon at (x, y). The popup goes below
     * the icon in the top half of the screen and above it in the bottom half, with an arrow
     * pointing at the icon.
     */
    public void openhyperlinkFootnote(String text, int x, int y) {

        final PopupWindow popupWindow = new PopupWindow(this);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        popupWindow.setFocusable(false);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

                popupWindow.dismiss();
            }
        });

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popup_footnote_l, null);

        popupWindow.setContentView(view);


        final ImageView arrow_up = (ImageView) view.findViewById(R.id.arrow_up);
        final ImageView arrow_down = (ImageView) view.findViewById(R.id.arrow_down);

        final TextView noteText = (TextView) view.findViewById(R.id.noteText);
        final TextView noteText2 = (TextView) view.findViewById(R.id.noteText2);

        // The text size is derived from the display DPI divided by 25, so denser screens get a
        // larger size value.
        float textSize = ZLibrary.Instance().getDisplayDPI() / 25;

        noteText.setTextSize(textSize);
        noteText2.setTextSize(textSize);

        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();

        noteText.setText(Html.fromHtml(text));
        noteText2.setText(Html.fromHtml(text));

        // Text longer than 400 characters goes in a fixed box two thirds of the screen wide and
        // one third high (720 x 640 on a 1080 x 1920 screen). Shorter text uses the other scroll
        // view, limited to two thirds of the width.
        if (text.length() > 400) {
            ((ScrollView) view.findViewById(R.id.scroll_1)).setVisibility(View.GONE);
            ((LinearLayout) view.findViewById(R.id.scroll_2)).setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params_scroll2 = new LinearLayout.LayoutParams(width * 2 / 3, height * 1 / 3);
            ((LinearLayout) view.findViewById(R.id.scroll_2)).setLayoutParams(params_scroll2);

        } else {
            ((ScrollView) view.findViewById(R.id.scroll_1)).setVisibility(View.VISIBLE);
            ((LinearLayout) view.findViewById(R.id.scroll_2)).setVisibility(View.GONE);
            noteText.setMaxWidth(width * 2 / 3);
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width * 2 / 3, height * 1 / 3);
        ((LinearLayout) view.findViewById(R.id.popup_footnote)).setLayoutParams(params);

        // The view is measured without limits so that its width and height are known before the
        // position is worked out.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.footnote_icon);

        // The anchor rectangle starts at the tap point and spans half the icon's width and height.
        Rect rect = new Rect(x, y, bmp.getWidth() / 2 + x, y + bmp.getHeight() / 2);

        int view_H = view.getMeasuredHeight();
        int view_W = view.getMeasuredWidth();

        int Download_X = (rect.centerX() - (view_W / 2));
        int Download_Y = (rect.top - view_H - 15);

        int id;

        // Above the vertical middle, the popup sits just below the anchor with the up arrow;
        // otherwise it stays 15 px above the anchor with the down arrow.
        if (rect.top < height / 2) {
            id = R.id.arrow_up;
            Download_Y = rect.bottom;
        } else {
            id = R.id.arrow_down;
        }

        int mArrowMid = rect.centerX();

        ImageView mArrowUp = (id == R.id.arrow_up ? arrow_up : arrow_down);
        ImageView mArrowDown = (id == R.id.arrow_up ? arrow_down : arrow_up);

        final int arrowWidth = mArrowUp.getMeasuredWidth();

        mArrowUp.setVisibility(View.VISIBLE);

        ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) mArrowUp.getLayoutParams();

        mArrowDown.setVisibility(View.INVISIBLE);

        //if Dialog's right point is out of screen
        if (rect.left + view_W > width) {
            // When the popup would run past the right edge it is pulled back inside; when its
            // centred position would start left of 0 it is aligned near the anchor instead;
            // otherwise it is centred on the anchor.
            Download_X = width - view_W - bmp.getWidth() / 2 + 10;
        }
        //if Dialog's left point is out of screen
        else if (rect.left - (view_W / 2) < 0) {
            Download_X = rect.left - bmp.getWidth() / 2;
        } else {
            Download_X = rect.centerX() - (view_W / 2);
        }

        // The arrow's left margin places it under the anchor relative to the popup's left edge and
        // is never less than 20.
        int xOff = mArrowMid - Download_X - arrowWidth / 2 - bmp.getWidth() / 2;

        param.leftMargin = xOff;

        if (param.leftMargin < 20) param.leftMargin = 20;

        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, Download_X, Download_Y);
        }


        noteText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                noteText.setSelectAllOnFocus(true);
            }
        });

        noteText2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        // The hide listener is set on FBView statically, so the newest popup replaces any earlier
        // one and is dismissed when FBView hides its overlays.
        FBView.setOnHideListener(new FBView.HideListener() {

            @Override
            public void onHideListener() {
                popupWindow.dismiss();
            }
        });
    }


    public int getBatteryLevel() {
        return 0;
    }


    public void bookmarkImage(ZLTextRegion.Soul s, int page, int x, Object object) {

    }

    /**
     * The receiver releases the wake lock when the "KEEP_SCREEN_ON" broadcast arrives; pi sends
     * that broadcast, and startKeepScreenOn schedules it with am.
     */
    private void InitScreenLock() {
        IntentFilter screenOnFilter = new IntentFilter("KEEP_SCREEN_ON");
        br = new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent arg1) {
                WakeLocker.release();
            }
        };
        registerReceiver(br, screenOnFilter);
        pi = PendingIntent.getBroadcast(this, 0,
                new Intent("KEEP_SCREEN_ON"), 0);
        am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
    }


    /**
     * Saves the duration, sets an alarm that many seconds ahead on the elapsed-time clock ("60"
     * gives now + 60,000 ms) and acquires the wake lock. Setting an alarm with the same
     * PendingIntent replaces the earlier one, so each call restarts the countdown. A non-numeric
     * value throws after it has been saved.
     */
    public static void startKeepScreenOn(String secs) {
        SharedPref.saveData("is_screen_lock_text", secs);
        // set the time for starting the alarm
        long futureInMillis = SystemClock.elapsedRealtime() + Long.valueOf(SharedPref.readData("is_screen_lock_text", "60")) * 1000;

        // start the alarm
        am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, pi);

        // acquire the screen lock
        WakeLocker.acquire(context);
    }

    /**
     * Cancels the pending alarm, unregisters the receiver that InitScreenLock registered and
     * releases the wake lock at once.
     */
    private void destoryScreenLock() {
        am.cancel(pi);
        unregisterReceiver(br);
        WakeLocker.release();
    }

}
