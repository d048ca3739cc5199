/*
 * Picks a reader for a downloaded book and launches it, based on the book's path and on which
 * marker files sit in its unpacked folder. GoToReader strips ".zip" and ".dpa" from the path and
 * shows a no-file dialog if nothing exists there. A folder holding index.pdf but no data.txt is
 * first turned into page images by a background task, which then opens the general reader.
 * Otherwise the branches are tested in a fixed order and the first match decides the reader. The
 * chosen activity class is then registered as temporarily ignored by the app lock, and the book's
 * read date is updated. The PDF renderer, page, descriptor and progress dialog are static fields
 * shared by every conversion task.
 */
package com.cydenix.jmbookstore.object;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.widget.Toast;

import com.symetor.ebook.book_reader_ebook;
import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.builders.OpenBook;
import com.symetor.maestro.pages.BookSplashVideoActivity;
import com.cydenix.ereader.EPUBReader;
import com.cydenix.ereader.libs.EPUBReaderListener;
import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.interfaces.BookInterface;
import com.cydenix.jmbookstore.passcode.lib.managers.LockManager;
import com.cydenix.joyreader.comic.comic_reader;
import com.cydenix.joyreader.mag.book_reader_photo;
import com.cydenix.joyreader.reader.HtmlReader;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class ReaderEnter {
    /**
     * Static state is written by initPdf's background thread and read or updated on the UI thread
     * through runOnUiThread and onProgressUpdate.
     */
    private static PdfRenderer mPdfRenderer;
    private static PdfRenderer.Page mCurrentPage;
    private static ProgressDialog socialProgressDialog;
    private static ParcelFileDescriptor mFileDescriptor;

    /**
     * Copies the whole source file to dst in one channel transfer, replacing dst's contents.
     */
    public static void copy(File src, File dst) throws IOException {
        FileInputStream inStream = new FileInputStream(src);
        FileOutputStream outStream = new FileOutputStream(dst);
        FileChannel inChannel = inStream.getChannel();
        FileChannel outChannel = outStream.getChannel();
        inChannel.transferTo(0, inChannel.size(), outChannel);
        inStream.close();
        outStream.close();
    }

    /**
     * The Context is cast to Activity only on the PDF conversion path, where runOnUiThread is
     * needed.
     */
    public static void GoToReader(final Context mContext, final BookInterface mBookBean) {
        final String mBookId = mBookBean.getBookId();
        final String mBookPath = mBookBean.getBookPath();
        // replace removes every occurrence, not only a suffix: "/books/a.zip" becomes "/books/a",
        // while "/books/b.epub" is left unchanged.
        final String mNoExtPath = mBookPath.replace(".zip", "").replace(".dpa", "");

        Log.d("debug_pmt", "GoToReader: " + "bookpath");
        final File book = new File(mNoExtPath);
        // The stripped path may be a folder (unpacked book) or a file (epub); anything missing
        // ends here without a reader or read-date update.
        if (!book.exists()) {
            DialogConstants.createNoFileDialog(mContext, mBookBean, null);
            return;
        }
        final String mTitle = mBookBean.getBookTitle();
        Values.basename(mNoExtPath);
        // The extension of the stripped path is passed to several readers as "type".
        String extension = Values.extension(mNoExtPath);
        final File topCategory = new File(mNoExtPath + "/top_category.xml");
        final File datatTxt = new File(mNoExtPath + "/data.xml");
        final File plainTxt = new File(mNoExtPath + "/data.txt");
        final File pdfFile = new File(mNoExtPath + ".pdf");
        final File effectTxt = new File(mNoExtPath + "/data_effect.txt");
        final File animationFolder = new File(mNoExtPath + "/animation");
        final File listTxt = new File(mNoExtPath + "/list.txt");
        final File settings = new File(mNoExtPath + "/setting.plist");
        final File epubless_meta = new File(mNoExtPath + "/META-INF");
        final File comicTxt = new File(mNoExtPath + "/data_comic.txt");
        final File encryptTxt = new File(mNoExtPath + "/encrypt.txt");
        final File container = new File(mNoExtPath + "/META-INF/container.xml");

        // A PDF book without page list is first rendered to images
        if (new File(mNoExtPath + "/index.pdf").exists()) {
            // data.txt marks a finished conversion. Only when it is absent is the conversion
            // started, and the method returns so no reader opens until the task's onPostExecute.
            File datafile = new File(mNoExtPath, "data.txt");
            if (!datafile.exists()) {
                PdfBookInfo mPdfBookInfo = new PdfBookInfo();
                mPdfBookInfo.mContext = mContext;
                mPdfBookInfo.mDataFile = datafile;
                mPdfBookInfo.mBookBean = mBookBean;
                mPdfBookInfo.mBookId = mBookId;
                mPdfBookInfo.mBookPath = mNoExtPath;
                mPdfBookInfo.mPdfFolder = mNoExtPath;
                new initPdf().execute(mPdfBookInfo);
                return;
            }
        }
        // Set to the activity each branch launches. It stays null in the ".pdf" sibling branch, so
        // the app lock is not told about any class there.
        Class mEnterClass = null;
        Log.d("debug_pmt", "Check Available Reader");
        final Intent mIntent = new Intent();
        // Tested on the original path, since the ".epub" extension survives the stripping.
        if (mBookPath.endsWith(".epub")) {
            // The epub is copied into the app's private files directory as cache/book.epub,
            // replacing any previous copy. A failed copy is only logged, and the reader is still
            // pointed at that path.
            File cacheFolderXX = new File(mContext.getFilesDir() + "/cache/");
            if (!cacheFolderXX.exists()) {
                cacheFolderXX.mkdirs();
            }
            File bookPathXX = new File(cacheFolderXX.getPath() + "/book.epub");
            if (bookPathXX.exists()) {
                bookPathXX.delete();
            }
            try {
                Log.e("debug_pmt_book", "copy epub file: ");
                copy(book, bookPathXX);
            } catch (Exception e) {
                Log.e("debug_pmt_book", "copy epub file error: " + e.getMessage());
            }
            Log.e("debug_pmt_book", "filePath:0 " + mBookPath);
            String filePathXX = bookPathXX.getPath();
            Log.e("debug_pmt_book", "filePath:1 " + filePathXX + " - " + mContext.getFilesDir());
            Log.e("debug_pmt_book", "epub file exist: " + (bookPathXX.exists()?"Y ":"N ") + bookPathXX.length());

            //epub
            Log.d("debug_pmt", "Use EPub Reader 1");
            // Settings read by EPUBReader.initActivity. Sizes and gaps are passed as decimal text.
            HashMap<String, String> confMap = new HashMap<String, String>();
            confMap.put("aes_key", "YOUR_EPUB_AES_KEY");
            confMap.put("aes_iv", "YOUR_EPUB_AES_IV");
            confMap.put("license_key", mContext.getResources().getString(R.string.eReaderKey));
            confMap.put("max_font_size", "36");
            confMap.put("min_font_size", "12");
            confMap.put("left_gap", "30");
            confMap.put("right_gap", "30");
            confMap.put("top_gap", "30");
            confMap.put("bottom_gap", "30");
            confMap.put("target_file", filePathXX.toString());
            confMap.put("is_free_of_full_version", "YES");
            confMap.put("book_title", mTitle);
            confMap.put("book_id", mBookId);
            confMap.put("unzip_dynamic", "YES");
            confMap.put("enable_webview_back", "NO");

            Log.d("debug_pmt", "Open Epub ServerType::" + Values.getServerInfo().getServerType());
            // For this server variant, the left and right margins widen from 30 to 70.
            if (Values.getServerInfo().VTCVersion()) {
                confMap.put("right_gap", "70");
                confMap.put("left_gap", "70");
            }

            mEnterClass = EPUBReader.class;
            // App language codes map to reader codes: "eng" to "en", "chs" to "chs", and any other
            // value to "cht".
            String lang = LanguageConfig.getInstance().getLang();
            if (lang.equals("eng")) {
                confMap.put("lang", "en");
            } else if (lang.equals("chs")) {
                confMap.put("lang", "chs");
            } else {
                confMap.put("lang", "cht");
            }
            // Every listener callback is empty, so reader events such as progress updates or close
            // are not handled here.
            EPUBReader.initActivity(new EPUBReaderListener() {
                @Override
                public void tryReadTotalBook(String s) {

                }

                @Override
                public void tryReadLastPage(String s) {

                }

                @Override
                public void tryViewBookDetail(String s) {

                }

                @Override
                public void tryViewBookComment(String s) {

                }

                @Override
                public void tryShareBook(String s, String s1, String s2) {

                }

                @Override
                public void tryDownloadFont(ArrayList<String> arrayList, String s) {

                }

                @Override
                public void tryUpdateProgressOfBook(String s, HashMap<String, String> hashMap) {

                }

                @Override
                public void unzipEpubFinished(String s) {

                }

                @Override
                public void tryOpenRecommendPage(String s) {

                }

                @Override
                public void tryDownloadBook(String s) {

                }

                @Override
                public void closeBook(String s) {

                }
            }, mContext, confMap);
        } else if (pdfFile.exists()) {
            Log.d("debug_pmt", "Use PDF Reader");
            Toast.makeText(mContext, "pdf", Toast.LENGTH_SHORT).show();
        } else if (listTxt.exists() && settings.exists()) {
            Log.d("debug_pmt", "Use EBook Reader");
            mEnterClass = book_reader_ebook.class;
            Bundle bundle = new Bundle();
            mIntent.setClass(mContext, book_reader_ebook.class);
            bundle.putString("path", mNoExtPath);
            bundle.putString("bookName", mTitle);
            bundle.putString("cover_path", "");
            bundle.putString("bookmark", "0");
            bundle.putString("bookType", "ebook");
            bundle.putString("type", extension);
            mIntent.putExtras(bundle);
            mContext.startActivity(mIntent);
        } else if (container.exists()) {
            Log.d("debug_pmt", "Use EPub Reader 2");
            HashMap<String, String> confMap = new HashMap<String, String>();
            confMap.put("aes_key", "YOUR_EPUB_AES_KEY");
            confMap.put("aes_iv", "YOUR_EPUB_AES_IV");
            confMap.put("license_key", mContext.getResources().getString(R.string.eReaderKey));
            confMap.put("max_font_size", "36");
            confMap.put("min_font_size", "12");
            confMap.put("left_gap", "30");
            confMap.put("right_gap", "30");
            confMap.put("top_gap", "30");
            confMap.put("bottom_gap", "30");
            confMap.put("fullPageBgColor", "#555555");
            String lang = LanguageConfig.getInstance().getLang();
            if (lang.equals("eng")) {
                confMap.put("lang", "en");
            } else if (lang.equals("chs")) {
                confMap.put("lang", "chs");
            } else {
                confMap.put("lang", "cht");
            }
            confMap.put("is_free_of_full_version", "NO");
            // The reader opens the zip next to the folder, using the book's password. For
            // "/books/a.dpa" the target is "/books/a.zip".
            confMap.put("target_file", mNoExtPath + ".zip");
            confMap.put("book_title", mBookBean.getBookTitle());
            confMap.put("book_id", mBookBean.getBookId());
            confMap.put("enable_webview_back", "NO");
            confMap.put("zip_password", mBookBean.getPassword());
            confMap.put("use_cache", "YES");
            confMap.put("unzip_dynamic", "NO");
            EPUBReader.initActivity(new EPUBReaderListener() {
                @Override
                public void tryReadTotalBook(String s) {

                }

                @Override
                public void tryReadLastPage(String s) {

                }

                @Override
                public void tryViewBookDetail(String s) {

                }

                @Override
                public void tryViewBookComment(String s) {

                }

                @Override
                public void tryShareBook(String s, String s1, String s2) {

                }

                @Override
                public void tryDownloadFont(ArrayList<String> arrayList, String s) {

                }

                @Override
                public void tryUpdateProgressOfBook(String s, HashMap<String, String> hashMap) {

                }

                @Override
                public void unzipEpubFinished(String s) {

                }

                @Override
                public void tryOpenRecommendPage(String s) {

                }

                @Override
                public void tryDownloadBook(String s) {

                }

                @Override
                public void closeBook(String s) {

                }
            }, mContext, confMap);
            mEnterClass = EPUBReader.class;
        } else if (epubless_meta.exists()) {
            //Use Ebook Reader
            Log.d("debug_pmt", "Use Ebook Reader 2");
            mEnterClass = book_reader_ebook.class;
            Bundle bundle = new Bundle();
            mIntent.setClass(mContext, book_reader_ebook.class);
            bundle.putString("path", mNoExtPath);
            bundle.putString("bookName", mTitle);
            bundle.putString("cover_path", "");
            bundle.putString("bookmark", "0");
            bundle.putString("bookType", "epub");
            bundle.putString("type", extension);
            mIntent.putExtras(bundle);
            mContext.startActivity(mIntent);
        } else if (topCategory.exists() && datatTxt.exists()) {
            //Use Photo Reader
            Log.d("debug_pmt", "Use Photo Reader");
            mEnterClass = book_reader_photo.class;
            Bundle bundle = new Bundle();
            mIntent.setClass(mContext, book_reader_photo.class);

            bundle.putString("file_path", mNoExtPath);
            bundle.putString("book_name", mTitle);
            bundle.putString("cover_path", "");
            bundle.putString("bookmark", "0");
            bundle.putString("bookType", "ebook");
            bundle.putString("type", extension);
            mIntent.putExtras(bundle);

            mContext.startActivity(mIntent);
        } else if (!topCategory.exists() && !plainTxt.exists() && (mNoExtPath.endsWith(".html") || mNoExtPath.endsWith(".xhtml"))) {
            //use HTML Reader
            Log.d("debug_pmt", "Use HTML Reader");
            mEnterClass = HtmlReader.class;
            mIntent.setClass(mContext, HtmlReader.class);
            Bundle bundle = new Bundle();
            bundle.putString("path", mNoExtPath);
            bundle.putString("type", extension);
            mIntent.putExtras(bundle);
            mContext.startActivity(mIntent);

        } else if ((effectTxt.exists() && animationFolder.exists() && !comicTxt.exists()) || (plainTxt.exists() && encryptTxt.exists())) {
            Log.d("debug_pmt", "Use Comic Reader");
            mEnterClass = comic_reader.class;
            mIntent.setClass(mContext, comic_reader.class);
            Bundle bundle = new Bundle();
            bundle.putString("path", mNoExtPath);
            bundle.putString("type", extension);
            mIntent.putExtras(bundle);
            mContext.startActivity(mIntent);
        } else {
            // Fallback for any folder not matched above: OpenBook builds the open request, and
            // BookSplashVideoActivity is recorded as the entry class.
            Log.d("debug_pmt", "Use General Reader " + mNoExtPath);
            mEnterClass = BookSplashVideoActivity.class;
            OpenBook.Builder mBuilder = new OpenBook.Builder();
            mBuilder.BookId(mBookId).BookPath(mNoExtPath);
            BookSetting.getInstance().openBook(mBuilder.build(mContext));
        }
        if (mEnterClass != null) {
            // Registers the entry activity with the app lock as temporarily ignored.
            LockManager.getInstance().getAppLock().addTempIgnoredActivity(mEnterClass);
        }
        // Runs for every branch that reaches here. The PDF conversion path does the same in
        // onPostExecute instead.
        mBookBean.updateReadDate(mContext);
    }

    /**
     * Renders every page of index.pdf to a JPEG in the book folder, writes data.txt listing them,
     * then opens the book in the general reader. A null result means conversion failed and nothing
     * is opened.
     */
    private static class initPdf extends AsyncTask<PdfBookInfo, Integer, PdfBookInfo> {

        @Override
        protected PdfBookInfo doInBackground(PdfBookInfo... params) {
            PdfBookInfo mInfo = params[0];
            try {
                Log.d("debug_pmt", "makeImages: START");
                long startTime = System.currentTimeMillis();
                // Opens index.pdf read-only; PdfRenderer takes this descriptor.
                mFileDescriptor = ParcelFileDescriptor.open(new File(mInfo.mPdfFolder, "index.pdf"), ParcelFileDescriptor.MODE_READ_ONLY);
                if (mFileDescriptor != null) {
                    ((Activity)mInfo.mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            socialProgressDialog = new ProgressDialog(mInfo.mContext);
                            socialProgressDialog.setTitle(R.string.progressTitle);
                            socialProgressDialog.setMessage(mInfo.mContext.getResources().getString(R.string.redonwnloadInfo));
                            socialProgressDialog.setProgress(0);
                            socialProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                            socialProgressDialog.setProgress(0);
                            socialProgressDialog.setCanceledOnTouchOutside(false);
                            socialProgressDialog.setIndeterminate(true);
                            socialProgressDialog.show();
                        }
                    });
                    try {
                        mPdfRenderer = new PdfRenderer(mFileDescriptor);
                        int count = mPdfRenderer.getPageCount();

                        String mPageData = "";
                        for (int page = 0; page < count; page++) {
                            Log.d("debug_pmt", "init page " + (page + 1));
                            mCurrentPage = mPdfRenderer.openPage(page);
                            // Each page is rendered at three times its point size. A 595x842 page
                            // gives 1785x2526 pixels, which at 4 bytes per ARGB_8888 pixel is
                            // about 18 MB; OutOfMemoryError is caught below.
                            Bitmap mOriginal = Bitmap.createBitmap(mCurrentPage.getWidth() * 3, mCurrentPage.getHeight() * 3, Bitmap.Config.ARGB_8888);
                            Bitmap mBitmap = Bitmap.createBitmap(mOriginal.getWidth(), mOriginal.getHeight(), mOriginal.getConfig());
                            Canvas mCanvas = new Canvas(mBitmap);
                            // Filling with white before rendering gives pages without a background
                            // a white one, since JPEG stores no transparency.
                            mCanvas.drawColor(Color.WHITE);
                            mCanvas.drawBitmap(mOriginal, 0, 0, null);
                            mCurrentPage.render(mBitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);

                            // One-based and zero-padded to four digits: page index 0 gives
                            // P0001.jpg and index 11 gives P0012.jpg. Locale.US keeps the digits
                            // ASCII.
                            String filename  = String.format(Locale.US, "P%04d", page + 1) + ".jpg";
                            FileOutputStream out = new FileOutputStream(new File(mInfo.mPdfFolder, filename));
                            mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                            out.close();

                            mCurrentPage.close();
                            // Each line of data.txt is the image name followed by "|||".
                            mPageData += filename + "|||\n";

                            // Reported before the page counts as done. With 4 pages this sends 0,
                            // 25, 50 and 75, then 100 after the loop.
                            publishProgress((int)((page / (float) count) * 100));
                        }
                        publishProgress(100);
                        // data.txt is written only after all images exist, so its presence tells
                        // GoToReader that conversion finished.
                        Writer writer = new BufferedWriter(new FileWriter(mInfo.mDataFile));
                        writer.write(mPageData);
                        writer.close();
                        ((Activity)mInfo.mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                socialProgressDialog.dismiss();
                            }
                        });
                        long finTime = System.currentTimeMillis();
                        Log.d("debug_pmt", "makeImages: " + (finTime - startTime));
                    } catch (Exception | OutOfMemoryError ex) {
                        Log.d("debug_pmt", "init book error: " + ex.getMessage());
                        // Deleting data.txt lets the next GoToReader call retry the conversion;
                        // the null return stops onPostExecute from opening the book.
                        mInfo.mDataFile.delete();
                        ((Activity)mInfo.mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (socialProgressDialog != null) {
                                    socialProgressDialog.dismiss();
                                }
                            }
                        });
                        return null;
                    }
                }
            } catch (Exception ex) {
                // Failures to open the PDF are only logged; mInfo is still returned, so
                // onPostExecute goes on to open the book.
                Log.d("debug_pmt", "Access PDF failed: " + ex.getMessage());
            }
            return mInfo;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Runs on the UI thread and moves the shared dialog's bar to the published percentage.
            socialProgressDialog.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(PdfBookInfo mPdfBookInfo) {
            Log.d("debug_pmt", "postExecute: ");
            if (mPdfBookInfo == null) {
                return;
            }

            // Does the same as GoToReader's fallback branch, now that data.txt and the page images
            // exist in the folder.
            Log.d("debug_pmt", "Use General Reader for PDF: " + "mBookPath");
            OpenBook.Builder mBuilder = new OpenBook.Builder();
            mBuilder.BookId(mPdfBookInfo.mBookId).BookPath(mPdfBookInfo.mBookPath);
            BookSetting.getInstance().openBook(mBuilder.build(mPdfBookInfo.mContext));
            LockManager.getInstance().getAppLock().addTempIgnoredActivity(BookSplashVideoActivity.class);
            mPdfBookInfo.mBookBean.updateReadDate(mPdfBookInfo.mContext);
        }
    }

    /**
     * Holds what the conversion task needs to open the book afterwards; mBookPath and mPdfFolder
     * are both set to the stripped path.
     */
    private static class PdfBookInfo {
        public File mDataFile;
        public BookInterface mBookBean;
        public Context mContext;
        public String mBookPath;
        public String mPdfFolder;
        public String mBookId;
    }
}
