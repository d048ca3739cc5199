/*
 * Keeps reader state for one opened book in a lazily created singleton: the OpenBook
 * configuration, the parsed page tree, the current page name and the image-loader options.
 * openBook stores the configuration and starts the splash activity. Init, and most getters, read
 * mOpenBook or build paths under the book folder, so they need openBook to have run first and fail
 * after destroy clears it. analysis turns the book's data file into a two-level BookPage tree and
 * its action file into stored effect records. Navigation and annotation commands are not carried
 * out here; they are sent as Bundles through ReaderBroadcast and AnnotationBroadcast, and
 * bookmarks live in a plist file that is rewritten on each change.
 */
package com.symetor.maestro.bean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.symetor.maestro.builders.OpenBook;
import com.symetor.maestro.data.DataChecking;
import com.symetor.maestro.data.FormatChecking;
import com.symetor.maestro.data.ReaderValues;
import com.symetor.maestro.holderview.TocVerticalHolder;
import com.symetor.maestro.interfaces.BookPathInterface;
import com.symetor.maestro.interfaces.EffectActionInterface;
import com.symetor.maestro.interfaces.UserTypeInterafce;
import com.symetor.maestro.manager.CacheStringDataManager;
import com.symetor.maestro.manager.EffectOrientationActionManager;
import com.symetor.maestro.manager.UserManager;
import com.symetor.maestro.model.BookPageDataModel;
import com.symetor.maestro.model.BookPageHolderDataModel;
import com.symetor.maestro.model.BookPageHolderModel;
import com.symetor.maestro.orm.SugarContext;
import com.symetor.maestro.other.DeviceInfo;
import com.symetor.maestro.other.Img;
import com.symetor.maestro.pages.BookSplashVideoActivity;
import com.symetor.maestro.plistxml.NSArray;
import com.symetor.maestro.plistxml.NSObject;
import com.symetor.maestro.plistxml.PropertyListParser;
import com.symetor.maestro.pmtbroadcast.AnnotationBroadcast;
import com.symetor.maestro.pmtbroadcast.ReaderBroadcast;
import com.symetor.maestro.widgets.PageView;
import com.joanzapata.iconify.Iconify;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.cydenix.iconify.font.JsonIconModule;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.codehaus.plexus.util.FileUtils;

public class BookSetting extends BookPathInterface {
    /**
     * Page tree for the whole book; an empty BookPage until analysis finishes and calls setPages
     * with the parsed tree.
     */
    private BookPage pages = new BookPage();
    private FormatChecking formatChecking = new FormatChecking();
    /**
     * Last non-null page name passed to setCurrentPageName; stays null until the first such call.
     */
    private String currentPageName;
    /**
     * Shared instance created on first getInstance call; the constructor is public, so other
     * instances can still be made with new.
     */
    private static BookSetting mInstance = null;
    /**
     * Built in initImageLoader; null until that method runs.
     */
    private DisplayImageOptions imageOpts;
    /**
     * Configuration of the open book, set by openBook and cleared by destroy; nearly every getter
     * below dereferences it.
     */
    private OpenBook mOpenBook;
    /**
     * Listener that fades in loaded images; built in initImageLoader alongside imageOpts, so null
     * before that.
     */
    private SimpleImageLoadingListener imageFadeInAnim;
    DataChecking dataChecking = new DataChecking();

    /**
     * Double-checked creation: the outer null test skips locking once the instance exists, and the
     * inner test inside the lock stops two threads that both saw null from each creating one.
     */
    public static BookSetting getInstance() {
        if (null == mInstance) {
            synchronized (BookSetting.class) {
                if (null == mInstance) {
                    mInstance = new BookSetting();
                }
            }
        }

        return mInstance;
    }

    /**
     * Each construction logs the user manager in as a student, so the default role is student
     * until something else changes it.
     */
    public BookSetting() {
        getUserManager().Login(UserTypeInterafce.User.STUDENT);

    }

    public UserManager getUserManager() {
        return UserManager.getInstance();
    }


    /**
     * Order matters: initImageLoader reads cache sizes and bitmap options from mOpenBook, so
     * openBook must have been called before Init.
     */
    public void Init(Context ctx) {
        SugarContext.init(ctx);
        initImageLoader(ctx);
        Iconify.with(
                new JsonIconModule(ctx, "iconify/hhcIcon.ttf",
                        "iconify/hhcIcon.json"));

    }

    /**
     * Resets the table-of-contents holder's static sizing, closes the ORM context, clears the
     * string cache and drops the book configuration; path and theme getters will throw until
     * openBook is called again.
     */
    public void destroy() {
        TocVerticalHolder.staticChildHeight = 0;
        TocVerticalHolder.bpSize = null;
        SugarContext.terminate();
        CacheStringDataManager.getInstance().destroy();
        mOpenBook = null;
    }

    public DisplayImageOptions getImageOpts() {
        return imageOpts;
    }

    public SimpleImageLoadingListener getImageFadeInAnim() {
        return imageFadeInAnim;
    }

    /**
     * Stores the configuration first so the splash activity and everything after it can read it
     * through the getters, then starts the activity without finishing the caller.
     */
    public void openBook(OpenBook openBook) {
        mOpenBook = openBook;
        startActivity(openBook.getContext(), new Intent(openBook.getContext(), BookSplashVideoActivity.class), false);
    }

    /**
     * Runs four data passes; the first gets the caller's path provider while the action, comic and
     * effect passes get this object, so their paths come from mOpenBook.
     */
    public void analysis(final Context ctx, BookPathInterface ybp) {
        // The listener builds a fresh tree in onStart, fills it in onProcess and publishes it with
        // setPages in onEnd, so the live tree is only replaced once parsing completes.
        dataChecking.dataFile(ybp, new DataChecking.OnDataListener() {
            BookPage horizontalBookpages;
            boolean isLeft;

            @Override
            public void onStart() {
                horizontalBookpages = new BookPage();
                // Reading direction is captured once here and decides the line order used in
                // onProcess.
                isLeft = BookSetting.getInstance().isLeftToRight();

            }

            @Override
            public void onProcess(Object... params) {
                String[] lineList = (String[]) params;
                int pageNum = 0;

                // Walks lines forward for left-to-right books and backward otherwise, while
                // pageNum still counts up from 0. With lines L0, L1, L2 in a right-to-left book,
                // L2 becomes page 0 and L0 page 2.
                for (int i = isLeft ? 0 : lineList.length - 1; isLeft ? i < lineList.length : i >= 0; ) {
                    String data = lineList[i];
                    Log.d("debug_pmt", "dataFile data::" + data);

                    BookPage p = new BookPage();
                    // One line holds several entries separated by "#&~"; each becomes a child
                    // page, and the first non-empty one also names the whole line's page.
                    String[] pagesList = data.split("#&~");
                    String mainPageName = "";
                    int mainPageNameWidth = 0;
                    int mainPageNameheight = 0;
                    int pageNameNum = 0;
                    for (String pageListData : pagesList) {
                        Log.d("debug_pmt", "dataFile pageName::" + pageListData);
                        // The segment already came from the same split, so this yields the segment
                        // unchanged.
                        String pageName = pageListData.split("#&~")[0];
                        if (!pageName.isEmpty()) {
                            // An entry looks like "name:width:height"; for "p1.jpg:768:1024" the
                            // name is "p1.jpg", width 768 and height 1024.
                            String[] list = pageName.split(":");

                            pageName = list[0];
                            int pageNameWidth = 0;
                            int pageNameheight = 0;
                            try {
                                pageNameWidth = Integer.parseInt(list[1]);
                                pageNameheight = Integer.parseInt(list[2]);
                            } catch (Exception e) {
                                pageNameWidth = 0;
                            }

                            // Only the first non-empty entry sets the main name and size; later
                            // entries just add children. If every entry is empty, the line's page
                            // keeps an empty name and has no children.
                            if (mainPageName.isEmpty()) {
                                mainPageName = pageName;
                                mainPageNameWidth = pageNameWidth;
                                mainPageNameheight = pageNameheight;
                            }

                            BookPage pp = new BookPage();
                            pp.setPageName(pageName);
                            pp.setPageWidth(pageNameWidth);
                            pp.setPageHeight(pageNameheight);
                            // Children share the line's page number and are told apart by their
                            // position within the line, starting at 0.
                            pp.setPageNum(pageNum, pageNameNum);
                            p.addPages(pp);
                            pageNameNum++;

                        }
                    }

                    p.setPageName(mainPageName);
                    p.setPageWidth(mainPageNameWidth);
                    p.setPageHeight(mainPageNameheight);
                    // The line-level page always uses child index 0, the same pair as its first
                    // child.
                    p.setPageNum(pageNum, 0);
                    horizontalBookpages.addPages(p);


                    pageNum++;
                    if (isLeft) {
                        i++;
                    } else {
                        i--;
                    }
                }

                // Stores the lines in file order, not in the traversal order above; getTocList
                // reads them back from here.
                ReaderValues.setDataList(lineList);
            }


            @Override
            public void onEnd() {

                BookSetting.getInstance().setPages(horizontalBookpages);
            }
        });


        // Unlike the data pass above, this listener does not touch the page tree; it only replaces
        // the stored effect records.
        dataChecking.actionFile(this, new DataChecking.OnDataListener() {

            LinkedList<BookPageEffectBean> bookPageList;

            @Override
            public void onStart() {
                bookPageList = new LinkedList<>();

                // Deletes this book's stored effect records before parsing, so re-running analysis
                // replaces them instead of adding duplicates.
                BookPageDataModel.getInstance().deleteBookPagesById(BookSetting.getInstance().getBookId());
            }

            @Override
            public void onProcess(Object... params) {
                // Each call delivers four strings in a fixed order: page name, effect type, label
                // id and animator type.
                String pageName = (String) params[0];
                String effectType = (String) params[1];
                String effectLabelId = (String) params[2];
                String ainmatorType = (String) params[3];

                BookPageEffectBean metric = new BookPageEffectBean(pageName, effectType, effectLabelId, ainmatorType);
                bookPageList.add(metric);
            }

            @Override
            public void onEnd() {

                // All records collected during parsing are saved in one call at the end.
                BookPageDataModel.getInstance().saveList(bookPageList);

            }
        });


        // The comic and effect passes only run while ReaderValues holds no list, so once loaded
        // they are not parsed again by later analysis calls.
        if (ReaderValues.getComicDataList() == null) {
            dataChecking.comicDataFile(this);
        }


        if (ReaderValues.getComicEffectDataList() == null) {
            dataChecking.effectDataFile(this);
        }
    }


    @Override
    public String getBookPath() {
        return mOpenBook.getBookPath();
    }

    public String getBookId() {
        return mOpenBook.getBookId();
    }

    public String getAesIv() {
        return mOpenBook.getAesIv();
    }

    public String getAesKey() {
        return mOpenBook.getAesKey();
    }

    public BookPage getPages() {
        return pages;
    }

    @Override
    public String getDataFile() {
        // Fixed "/data" name under the book folder; used when this object is passed as the path
        // provider.
        return getBookPath() + "/data";
    }


    public void setPages(BookPage pages) {
        this.pages = pages;
    }

    /**
     * Prefers the copy in the book's "thumb" folder; when that file is missing it returns the same
     * name in the book root without checking that it exists.
     */
    public String getBookThumb(String thumb) {
        File f = new File(getBookPath() + "/thumb/" + thumb);
        if (!f.exists()) {
            return getBookPath() + "/" + thumb;
        } else {
            return f.toString();
        }
    }


    public void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        // Five loader threads, each one step below normal priority, handled first-in-first-out.
        config.threadPoolSize(5);
        config.threadPriority(Thread.NORM_PRIORITY - 1);
        // Stops one image from being held in memory at several decoded sizes.
        config.denyCacheImageMultipleSizesInMemory();
        config.memoryCacheSize(mOpenBook.getImageMemoryCacheSize());
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // Weakly referenced entries can be dropped by the garbage collector under memory pressure.
        config.memoryCache(new WeakMemoryCache());
        config.diskCacheSize(mOpenBook.getImageDiskCacheSize());
        config.tasksProcessingOrder(QueueProcessingType.FIFO);
        ImageLoaderConfiguration configuration = config.build();
        ImageLoader.getInstance().init(configuration);
        ImageLoader.getInstance().handleSlowNetwork(true);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Decoded bitmaps are made mutable so they can be changed after loading.
        opts.inMutable = true;

        // bitmapConfig is set twice on this builder; the later call with
        // mOpenBook.getBitmapConfig() is the value the builder keeps.
        imageOpts = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.ARGB_4444)
                .cacheInMemory(mOpenBook.getImageCacheInMemory())
                .cacheOnDisk(mOpenBook.getImageCacheOnDisk())
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.NONE)
                .decodingOptions(opts)
                .OnProcessBitmapError(new DisplayImageOptions.onProcessBitmapError() {

                    // falls back to reading the file through the encrypted-image stream
                    @Override
                    public InputStream onError(String imgUri) {

                        return Img.InputStreamFromFileForEncrypt(ImageDownloader.Scheme.FILE.crop(imgUri));


                    }
                })
                .bitmapConfig(mOpenBook.getBitmapConfig())
                .build();

        imageFadeInAnim = new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null) {
                    // Only loads that produced a bitmap fade in over 150 ms; the view is cast to
                    // ImageView, so this listener must be used with ImageViews.
                    FadeInBitmapDisplayer.animate((ImageView) view, 150);
                }
            }
        };
    }

    public String getCurrentPageName() {
        return currentPageName;
    }

    public void setCurrentPageName(String name) {
        // Null names are ignored, keeping the previous page name rather than clearing it.
        if (name == null) return;
        currentPageName = name;
    }

    public int ThemeTextColor(Context context) {
        return mOpenBook.getIconColor();

    }

    public int ThemeTopBarColor(Context context) {

        return mOpenBook.getMenuBackgroundColor();
    }

    public int ThemeBottomBarColor(Context context) {

        return mOpenBook.getMenuBackgroundColor();
    }

    public int ThemeContentBackgroundColor(Context context) {

        return mOpenBook.getPageColor();

    }

    public int ThemeTopBarHeight(Context context) {
        // The context must be an Activity, since it is cast for DeviceInfo; the same holds for the
        // three height and padding methods below.
        return (int) DeviceInfo.getSize(((Activity) context)).getSpecificSize(200.0);
    }

    public int ThemeBottomBarHeight(Context context) {
        return (int) DeviceInfo.getSize(((Activity) context)).getSpecificSize(200.0);
    }

    public int ThemeSoundBarHeight(Context context) {
        return (int) DeviceInfo.getSize(((Activity) context)).getSpecificSize(180.0);
    }

    public int ThemeFontIconPadding(Context context) {
        return (int) DeviceInfo.getSize(((Activity) context)).getSpecificSize(50.0);

    }

    public int ThemeStudenAnnotationColor() {
        return mOpenBook.getStudenAnnotationColor();
    }

    public int ThemeTeacherAnnotationColor() {
        return mOpenBook.getTeacherAnnotationColor();
    }

    public int ThemePublisherAnnotationColor() {
        return mOpenBook.getPublisherAnnotationColor();
    }

    /**
     * Sends the new annotation's text, type, page and x/y position as one broadcast Bundle; the
     * receiver decides how to place it.
     */
    public void addAnnotation(Context ctex, String pageName, String title, String type, int x, int y) {
        AnnotationBroadcast ab = new AnnotationBroadcast(ctex, null);
        Bundle bundle = new Bundle();
        bundle.putString(AnnotationBroadcast.ADDANNOTATIONCONTENT, title);
        bundle.putString(AnnotationBroadcast.ADDANNOTATIONTYPE, type);
        bundle.putString(AnnotationBroadcast.ADDPAGENAME, pageName);
        bundle.putInt(AnnotationBroadcast.ADDANNOTATIONX, x);
        bundle.putInt(AnnotationBroadcast.ADDANNOTATIONY, y);
        ab.send(bundle);
    }

    public void EnableRemoveAnnotation(Context context) {
        AnnotationBroadcast ab = new AnnotationBroadcast(context, null);
        Bundle bundle = new Bundle();
        // Each of these toggle methods sends a Bundle whose only key names the command, with "1"
        // as a marker value.
        bundle.putString(AnnotationBroadcast.ENABLEREMOVEANNOTATION, "1");
        ab.send(bundle);
    }

    public void DisableRemoveAnnotation(Context context) {
        AnnotationBroadcast ab = new AnnotationBroadcast(context, null);
        Bundle bundle = new Bundle();
        bundle.putString(AnnotationBroadcast.DISABLEREMOVEANNOTATION, "1");
        ab.send(bundle);
    }

    public void EnableNotes(Context context) {
        AnnotationBroadcast ab = new AnnotationBroadcast(context, null);
        Bundle bundle = new Bundle();
        bundle.putString(AnnotationBroadcast.NOTES, "1");
        ab.send(bundle);
    }

    public void EnableAddAnnotation(Context context) {
        AnnotationBroadcast ab = new AnnotationBroadcast(context, null);
        Bundle bundle = new Bundle();
        bundle.putString(AnnotationBroadcast.ENABLEADDANNOTATION, "1");
        ab.send(bundle);
    }

    public void DisbleAddAnnotation(Context context) {
        AnnotationBroadcast ab = new AnnotationBroadcast(context, null);
        Bundle bundle = new Bundle();
        bundle.putString(AnnotationBroadcast.DISABLEADDANNOTATION, "1");
        ab.send(bundle);
    }

    /**
     * Leaves out the animation key, so the receiver applies its default; the WithOutAnim variants
     * add it as false.
     */
    public void goToPageByName(Context context, String pageName) {
        ReaderBroadcast db = new ReaderBroadcast(context, null);
        Bundle bundle = new Bundle();
        bundle.putString(ReaderBroadcast.PAGECHOOSEBYNAME, pageName);
        db.send(bundle);
    }

    public void goToPageByNameWithOutAnim(Context context, String pageName) {
        ReaderBroadcast db = new ReaderBroadcast(context, null);

        Bundle bundle = new Bundle();
        bundle.putString(ReaderBroadcast.PAGECHOOSEBYNAME, pageName);
        bundle.putBoolean(ReaderBroadcast.PAGECHOOSEANIM, false);
        db.send(bundle);
    }

    /**
     * Sends a page number rather than a name, under a separate key, so the receiver can tell the
     * two kinds of request apart.
     */
    public void goToPageByPosition(Context context, int pageNum) {
        ReaderBroadcast db = new ReaderBroadcast(context, null);
        Bundle bundle = new Bundle();
        bundle.putInt(ReaderBroadcast.PAGECHOOSEBYPOSITION, pageNum);
        db.send(bundle);
    }

    public void goToPageByPositionWithOutAnim(Context context, int pageNum) {
        ReaderBroadcast db = new ReaderBroadcast(context, null);
        Bundle bundle = new Bundle();
        bundle.putInt(ReaderBroadcast.PAGECHOOSEBYPOSITION, pageNum);
        bundle.putBoolean(ReaderBroadcast.PAGECHOOSEANIM, false);
        db.send(bundle);
    }


    /**
     * The context must be an Activity; when canFinish is true the caller finishes right after
     * starting the new screen, so back navigation will not return to it.
     */
    public void startActivity(Context context, Intent mIntent, boolean canFinish) {

        ((Activity) context).startActivity(mIntent);
        if (canFinish) {
            ((Activity) context).finish();
        }
    }

    public int getAnnitationViewWidth() {


        return mOpenBook.getAnnitationWidth();
    }

    public int getAnnitationViewHeight() {
        return mOpenBook.getAnnitationHeight();
    }

    public String getPageHolderServer() {
        return mOpenBook.getPageHolderUrl();
    }

    public String getSettingPath() {
        return getBookPath() + "/maestro_setting.xml";
    }

    public String getBookMarkStoragePath() {
        return getBookPath() + "/bookmarks.plist";
    }

    public String getBookTextStoragePath() {
        return getBookPath() + "/textvalues.plist";
    }

    public String getBookCheckStoragePath() {
        return getBookPath() + "/checkboxradiovalues.plist";
    }

    public String getBookLangPath(String lang) {
        return getBookPath() + "/mazID_" + lang + ".setting";
    }


    public String getBookDrawboardStoragePath() {
        return getBookPath() + "/drawboard";
    }

    /**
     * Annotations live in the book root, so the annotation files and recordings below sit next to
     * the book's other data.
     */
    public String getBookAnnotationStoragePath() {

        return getBookPath();
    }


    public String getPageHolderTxtFile() {
        return getBookPath() + "/pageholder.txt";
    }

    public String getPageHolderFile() {
        return mOpenBook.getPageHolderPath();
    }

    public String getPageHolderUnZipPassword() {
        return mOpenBook.getPageHolderUnZipPassword();
    }


    public String getStudentAnnotationFilePath() {
        return getBookAnnotationStoragePath() + "/student_annotation.txt";
    }

    public String getTeacherAnnotationFilePath() {
        return getBookAnnotationStoragePath() + "/teacher_annotation.txt";
    }

    public String getPublisherAnnotationFilePath() {
        return getBookAnnotationStoragePath() + "/publisher_annotation.txt";
    }

    public String getDefaultPageFile() {
        return getBookPath() + "/default_page";
    }

    /**
     * Writes the current page name as the whole file content; any write failure is swallowed, so
     * the caller gets no signal that it did not save.
     */
    public void saveCurrentPageToDefaultPage() {
        File defaultPage = new File(getDefaultPageFile());
        try {
            FileUtils.fileWrite(defaultPage.toString(), BookSetting.getInstance().getCurrentPageName());
        } catch (Exception e) {

        }
    }

    public boolean EnableDefaultPage() {
        return mOpenBook.getEnableDefaultPage();
    }

    public boolean EnableMemoryInfo() {
        return mOpenBook.getEnableMemoryInfo();
    }

    /**
     * True only when both files exist, can be read, and the first line of the data file does not
     * contain the saved name. For a saved "p5.jpg" and a first line "p1.jpg:768:1024" the result
     * is true; for a saved "p1.jpg" it is false.
     */
    public boolean hasDefaultPageFile() {

        File defaultPage = new File(getDefaultPageFile());
        File indexPage = new File(getDataTxtFile());
        if (defaultPage.exists() && indexPage.exists()) {
            try {
                String defaultpageName = FileUtils.fileRead(defaultPage.toString());
                String[] lines = FileUtils.fileRead(indexPage.toString()).split("\n");
                return !lines[0].contains(defaultpageName);
            } catch (Exception E) {
                return false;
            }

        } else {
            return false;
        }


    }

    public String getBookSplashVideoFilePath() {
        return getBookPath() + "//index.mp4";
    }


    /**
     * Returns false for a null name, a missing or unreadable file, or a name not present.
     * Otherwise it removes the first match and rewrites the whole plist, returning true only if
     * saving succeeds.
     */
    public boolean deleteBookMark(String pageName) {
        boolean result = false;
        if (pageName == null) return result;
        String bookMark = getBookMarkStoragePath();
        File f = new File(bookMark);
        try {
            NSArray bookMarkContent = null;
            if (f.exists()) {
                try {
                    // A file that fails to parse is treated like a missing one and becomes an
                    // empty list below.
                    bookMarkContent = (NSArray) PropertyListParser.parse(f);
                } catch (Exception E) {

                }
            }
            if (bookMarkContent == null) {
                bookMarkContent = new NSArray();
            }
            if (bookMarkContent.containsObject(pageName)) {
                int index = bookMarkContent.indexOfObject(pageName);
                if (index != -1) {
                    bookMarkContent.remove(index);
                    PropertyListParser.saveAsXML(bookMarkContent, f);
                    result = true;
                }
            }
        } catch (Exception E) {

        }
        return result;
    }

    /**
     * Adds the name only if it is not already bookmarked, then rewrites the whole plist. Returns
     * false for a null name, a duplicate, or any error while saving.
     */
    public boolean saveBookMark(String pageName) {
        boolean result = false;
        if (pageName == null) return result;
        String bookMark = getBookMarkStoragePath();
        File f = new File(bookMark);
        try {
            NSArray bookMarkContent = null;
            if (f.exists()) {
                try {
                    bookMarkContent = (NSArray) PropertyListParser.parse(f);
                } catch (Exception E) {

                }
            }
            if (bookMarkContent == null) {
                bookMarkContent = new NSArray();
            }
            if (!bookMarkContent.containsObject(pageName)) {
                bookMarkContent.add(NSObject.wrap(new String[]{pageName}).getArray());
                PropertyListParser.saveAsXML(bookMarkContent, f);
                result = true;
            }
        } catch (Exception E) {

        }
        return result;
    }

    /**
     * Returns null, not an empty list, when the file is missing, cannot be parsed or holds no
     * entries, so callers must check for null.
     */
    public LinkedList<String> getBookMark() {
        String bookMark = getBookMarkStoragePath();
        File f = new File(bookMark);
        LinkedList<String> pageList = null;
        if (f.exists()) {
            NSArray bookMarkContent = null;
            try {
                bookMarkContent = (NSArray) PropertyListParser.parse(f);
            } catch (Exception E) {

            }
            if (bookMarkContent != null && bookMarkContent.count() > 0) {
                pageList = new LinkedList<>();
                for (NSObject p : bookMarkContent.getArray()) {
                    pageList.add(p.toString());
                }
            }
        }
        return pageList;
    }


    /**
     * A random UUID gives each call a new file name in the book root.
     */
    public String getNewRecordFile() {
        return getBookAnnotationStoragePath() + "/Record_" + UUID.randomUUID() + ".mp3";
    }

    /**
     * Depth-first search returning the first page whose name matches. A page's own children are
     * searched before its later siblings, so in a tree A{B{C}}, D, a search for C finds it before
     * D is reached. Returns null when nothing matches.
     */
    public BookPage getPagesByName(BookPage p, String pageName) {

        ArrayList<BookPage> list = p.getPages();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getPageName().equals(pageName)) {
                return list.get(i);
            } else {
                BookPage rp = getPagesByName(list.get(i), pageName);
                if (rp != null) {
                    return rp;
                }
            }
        }
        return null;
    }

    public String getBookIndex() {
        return getBookPath() + "/index.html";
    }

    public int getRotationMode() {

        return formatChecking.rotationMode(getBookPath());
    }

    public boolean pageCanRotate(String pageName) {
        return formatChecking.rotation(getBookPath(), pageName);
    }

    public BookPage getRotatePageName(String pageName, EffectOrientationActionManager.RotateType rotateType) {
        return formatChecking.getRotatePageName(getBookPath(), pageName, rotateType);
    }

    public boolean isLeftToRight() {
        // Left-to-right is the negation of the flag at index 3 of downSample(); canTwoPage reads
        // index 1 of the same array.
        return !formatChecking.downSample()[3];
    }

    public boolean canTwoPage() {
        return formatChecking.downSample()[1];
    }

    public int getBookPageTotal(Context context) {
        // Portrait always shows one page; landscape shows two only when canTwoPage allows it.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT || !canTwoPage()) {
            return 1;
        } else {
            return 2;
        }
    }

    public boolean getBookIndexExists() {
        File f = new File(getBookIndex());
        return f.exists();
    }

    public int getContentWidth() {
        return ReaderValues.getContentWidth();
    }

    public int getContentHeight() {
        return ReaderValues.getContentHeight();
    }

    public int getScreenWidth() {
        return ReaderValues.getScreenWidth();
    }

    public int getScreenHeight() {
        return ReaderValues.getScreenHeight();
    }


    public BookPageHolderBean getPageHolder(String pageName) {

        // Returns the holder only when the page has a holder mapping and that holder's data record
        // also exists for this book; otherwise null.
        BookPageHolderBean bookPageHolder = BookPageHolderModel.getInstance().getBookPageHolderByPageName(BookSetting.getInstance().getBookId(), pageName);
        if (bookPageHolder != null) {
            String pageHolderName = bookPageHolder.getPageholder();
            if (BookPageHolderDataModel.getInstance().getBookPagesHolderByPageHolderName(getBookId(), pageHolderName) != null) {
                return bookPageHolder;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Appends to the given page rather than returning a list, and adds nothing when analysis has
     * not yet stored the data lines.
     */
    public void getTocList(BookPage page) {

        String[] lines = ReaderValues.getDataList();
        if (lines != null) {
            for (int i = 0; i < lines.length; i++) {
                addPage(page, lines[i]);
            }
        }

    }



    /**
     * A line becomes a node only when its name ends in ".jpg" or ".png"; that node gets a child
     * named after the first segment. For "a.jpg:1:2#&~b.png:1:2" the result is a.jpg{a.jpg,
     * b.png{b.png}}.
     */
    private void addPage(BookPage p, String line) {
        if (line == null || line.isEmpty()) return;
        String[] list = line.split("#&~");
        if (list != null) {


            List<String> stringList = new ArrayList<String>(Arrays.asList(list));
            stringList.removeAll(Collections.singleton(null));
            // Null and empty segments are dropped so the index walk below only sees real entries.
            stringList.removeAll(Collections.singleton(""));


            BookPage rp = new BookPage();
            // The name comes from the whole line, which gives the same result as the first
            // segment.
            String name = getRealPageName(line);
            if (name.endsWith(".jpg") || name.endsWith(".png")) {
                rp.setPageName(name);
                p.addPages(rp);


                BookPage pp = new BookPage();
                pp.setPageName(getRealPageName(stringList.get(0)));
                rp.addPages(pp);
            }

            if (stringList.size() > 1) {

                // Later segments are added under rp; when the line's name is not an image, rp is
                // never attached to p, so those pages do not reach p.
                for (int f = 1; f < stringList.size(); f++) {
                    addPage(rp, stringList.get(f));
                }
            }
        }

    }


    /**
     * Takes the text before the first ":" and then before the first "#&~"; "a.jpg:1:2#&~b" gives
     * "a.jpg". Returns null for a null line.
     */
    private String getRealPageName(String line) {
        if (line == null) return null;


        String[] mb = line.split(":");
        return mb[0].split("#&~")[0];
    }


    /**
     * Wraps the effect's main view, its bounds and its behaviour flags in one ViewObject. The
     * effect is then told its top-left position and bound to that object before the object is
     * added to the page view.
     */
    public void addMainView(PageView pageView, final EffectActionInterface effectActionInterface, int left, int top, int right, int bottom) {

        ViewObject viewObject = new ViewObject(
                effectActionInterface.getView(),
                left,
                top,
                right,
                bottom,
                effectActionInterface.isOnLayout(),
                true,
                effectActionInterface.TouchCanOverlay(),
                effectActionInterface.isDrag(),
                effectActionInterface.isHandleTwoFingers(),
                effectActionInterface.changeIndexWhenClick(),
                effectActionInterface.canOverPage(),
                effectActionInterface.getFinallyViewClick(),
                effectActionInterface.getViewDoubleClick(),
                effectActionInterface.getViewTouch(),
                effectActionInterface.IsTouchColor(),
                effectActionInterface.getAnimation(), effectActionInterface, effectActionInterface.ShouldDeleteIfNotTouch());
        effectActionInterface.onSizeChanged(left, top);
        effectActionInterface.bindViewObject(viewObject);
        pageView.addViewObject(viewObject);
    }


    /**
     * Same as addMainView but for the button at the given index, using the button click,
     * double-click and touch handlers. Does nothing when the effect has no button at that index;
     * otherwise the button is registered with the effect first.
     */
    public void addBtnView(PageView pageView, final EffectActionInterface effectActionInterface, int left, int top, int right, int bottom, int index) {

        View btn = effectActionInterface.getButtonView(index);
        if (btn != null) {
            effectActionInterface.addBtn(btn);
            ViewObject viewObject = new ViewObject(
                    btn,
                    left,
                    top,
                    right,
                    bottom,
                    effectActionInterface.isOnLayout(),
                    true,
                    effectActionInterface.TouchCanOverlay(),
                    effectActionInterface.isDrag(),
                    effectActionInterface.isHandleTwoFingers(),
                    effectActionInterface.changeIndexWhenClick(),
                    effectActionInterface.canOverPage(),
                    effectActionInterface.getFinallyBtnSingleClick(),
                    effectActionInterface.getBtnDoubleClick(),
                    effectActionInterface.getBtnTouch(),
                    effectActionInterface.IsTouchColor(),
                    effectActionInterface.getAnimation(), effectActionInterface, effectActionInterface.ShouldDeleteIfNotTouch());
            effectActionInterface.onSizeChanged(left, top);
            effectActionInterface.bindViewObject(viewObject);
            pageView.addViewObject(viewObject);
        }
    }


    public  boolean IsEnableChangePageAnim(){
        return true;
    }

    public  int getBookStringCacheSize(){
        // 5 × 1024 × 1024 = 5,242,880.
        return 1024 * 5 * 1024;
    }

    /**
     * URI scheme for local image files, the same prefix the loader's error handler strips before
     * reading.
     */
    public String imageFileStart(){
        return "file://";
    }
}
