package com.ralvazo.downloader.service;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.ralvazo.downloader.bean.DownloadBookBean;
import com.ralvazo.downloader.error.DownloadException;
import com.ralvazo.downloader.model.DownloadModel;
import com.ralvazo.downloader.utils.NetworkUtils;
import com.ralvazo.downloader.utils.StorageUtils;
import com.cydenix.jmbookstore.Info.Encrypt;
import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.bean.DownloadBean;
import com.cydenix.jmbookstore.Info.InstallationIdentifier;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.codehaus.plexus.util.FileUtils;

public class DownloadTask extends AsyncTask<Void, Integer, Long> {

    private static final String TAG = "DownloadTask";

    private static final int BUFFER_SIZE = 8192;

    private String[] mUrl;

    private File[] mFile;

    private File[] mTempFile;

    private String[] mUniqueId;

    private long[] mTotalSize;

    private long[] mPreviousFileSize;

    private long[] mDownloadSize;

    private long[] mDownloadPercent;

    private long mStartTime;

    private long mDownloadSpeed;

    private Context mContext;

    private static final String TEMP_SUFFIX = ".download";

    private DownloadTaskListener mListener;

    private boolean mInterrupt = false;

    private String mId;

    private Throwable mError = null;

    public interface DownloadTaskListener {
        void updateProgress(DownloadTask task);

        void finishDownload(DownloadTask task);

        void errorDownload(DownloadTask task, Throwable error);
    }


    /**
     * Builds one DownloadBean per URL of the book and saves it to the model. An existing bean with
     * the same uniqueId (id + url) is reused. Any exception ends the loop, and the beans built so
     * far are returned.
     */
    public static ArrayList<DownloadBean> DownloadBookBeanToDownlaodBean(DownloadBookBean book,
                                                                         String pubArchivePath,
                                                                         String patchArchivePath,
                                                                         String pubPath) {
        ArrayList<DownloadBean> downloadBeanArrayList = new ArrayList<DownloadBean>();
        try {

            String[] fullUrl = book.getAllUrlArray();

            int len = fullUrl.length;
            String id = book.getId();
            String url;
            for (int i = 0; i < len; i++) {

                url = fullUrl[i];
                URL mUrl = new URL(url);

                String downloadPath;
                File savedPathFile = null;
                File tempFile = null;
                String fileName = new File(mUrl.getFile()).getName();

                boolean tincha = fileName.contains("tinha");

                String uniqueId = id + url;
                // Names containing "tinha", and books that can't be redownloaded, keep the plain
                // file name. Other names get an "id_" prefix.
                String fileNameTemp =
                        tincha ? fileName :
                                book.isCanReDownload() ?
                                        id + "_" + fileName : fileName;
                String suffix = "." + FileUtils.extension(fileName);
                String hashed = Encrypt.getMD5(url).toUpperCase();
                DownloadBean downloadBean = null;
                try {
                    downloadBean = (DownloadBean) DownloadModel.getInstance().getBeanByUniqueId(uniqueId).get(0);
                } catch (Exception ex) {
                }

                if (downloadBean == null) {
                    downloadBean = new DownloadBean();
                }


                // The URL type follows which list holds the URL: 0 for zip, 1 for patch and 2 for
                // song. A URL in none of them leaves savedPathFile null, and setSaved_path then
                // throws, which ends the loop.
                if (book.getZip_list().contains(url)) {

                    downloadBean.setUrlType(0);
                    downloadPath = fileNameTemp;
                    savedPathFile = new File(pubArchivePath, downloadPath);
                    tempFile = new File(pubArchivePath, downloadPath + DownloadTask.TEMP_SUFFIX);
                } else if (book.getPatch_zip_list().contains(url)) {

                    downloadBean.setUrlType(1);
                    downloadPath = hashed;
                    savedPathFile = new File(patchArchivePath, downloadPath);
                    tempFile = new File(patchArchivePath, downloadPath + DownloadTask.TEMP_SUFFIX);
                } else if (book.getSong_list().contains(url)) {

                    downloadBean.setUrlType(2);
                    savedPathFile = new File(patchArchivePath, hashed);
                    // The temp name here uses the hash as Encrypt returns it, while the saved name
                    // uses the upper-cased hash.
                    tempFile = new File(patchArchivePath, Encrypt.getMD5(url) + DownloadTask.TEMP_SUFFIX);
                }
                downloadBean.setUniqueId(uniqueId);
                downloadBean.setMyId(id);
                downloadBean.setUrl(url);
                downloadBean.setName(book.getTitle());

                downloadBean.setSaved_path(savedPathFile.toString());
                downloadBean.setFile_path(tincha ? new File(pubPath, "comic_sound").toString() : new File(pubPath, id + suffix).toString());

                downloadBean.setTempfile_path(tempFile.toString());
                downloadBean.setPassword(book.getPassword());
                downloadBean.save();

                downloadBeanArrayList.add(downloadBean);

            }

        } catch (Exception ex) {

            Log.d("debug_pmt", "DownloadFile: " + ex.getMessage());
            ex.printStackTrace();
        }


        return downloadBeanArrayList;
    }

    String orgUrl;

    public DownloadTask(Context context, DownloadBookBean book, String pubArchivePath, String patchArchivePath, String pubPath, DownloadTaskListener listener) throws MalformedURLException {

        int len = book.getAllUrlArray().length;
        this.orgUrl = book.getAllUrl();
        mUniqueId = new String[len];
        mUrl = new String[len];
        mFile = new File[len];
        mTempFile = new File[len];
        mTotalSize = new long[len];
        mPreviousFileSize = new long[len];
        mDownloadSize = new long[len];
        mDownloadPercent = new long[len];
        mContext = context;
        mId = book.getId();
        mListener = listener;
        ArrayList<DownloadBean> downloadBeen = DownloadBookBeanToDownlaodBean(book,
                pubArchivePath,
                patchArchivePath,
                pubPath);
        // The bean list can come back shorter than the URL count. In that case the trailing slots
        // of these arrays stay null.
        for (int i = 0; i < downloadBeen.size(); i++) {
            DownloadBean mDownloadBean = downloadBeen.get(i);

            mUrl[i] = mDownloadBean.getUrl();
            mUniqueId[i] = mDownloadBean.getUniqueId();
            mFile[i] = new File(mDownloadBean.getSaved_path());
            mTempFile[i] = new File(mDownloadBean.getTempfile_path());
        }
    }

    @Override
    protected void onPreExecute() {
        mStartTime = System.currentTimeMillis();

    }

    @Override
    protected Long doInBackground(Void... params) {
        long result = -1;
        try {
            result = download();
        } catch (NetworkErrorException e) {
            mError = e;
            result = -1;
        } catch (DownloadException e) {
            mError = e;
            result = -1;
        } catch (IOException e) {
            mError = e;
            result = -1;
        }
        return result;
    }

    @Override
    protected void onPostExecute(Long result) {
        // Any error, interruption or -1 result marks every file with status 3. Otherwise each temp
        // file is renamed to its final name and given status 5, and the rename result is not
        // checked.
        if (result == -1 || mInterrupt || mError != null) {

            for (int i = 0; i < mTempFile.length; i++) {
                DownloadModel.getInstance().updateStatusByUniqueId(mUniqueId[i], 3);
            }
            if (mListener != null) {
                mListener.errorDownload(DownloadTask.this, mError);
            }
        } else {

            for (int i = 0; i < mTempFile.length; i++) {
                // Files skipped in download, because they already existed or had a temp file that
                // failed, still go through the rename.
                mTempFile[i].renameTo(mFile[i]);

                DownloadModel.getInstance().updateStatusByUniqueId(mUniqueId[i], 5);
            }
            if (mListener != null) {
                mListener.finishDownload(DownloadTask.this);
            }
        }
    }

    public void pause() {
        // This calls onCancelled directly to set the interrupt flag. AsyncTask's own cancel is not
        // invoked.
        this.onCancelled();
        for (int i = 0; i < mTempFile.length; i++) {
            DownloadModel.getInstance().updateStatusByUniqueId(mUniqueId[i], 3);
        }
    }

    public void delete() {
        this.onCancelled();
        DownloadModel.getInstance().delete(mId);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        mInterrupt = true;
    }

    private long lastUpdateTime = 0;

    @Override
    protected void onProgressUpdate(Integer... progress) {

        // Two update shapes share this method. Three values (written, total, file index) come from
        // the start of a file's transfer. Two values (bytes written, file index) come from each
        // buffered write.
        if (progress.length > 2) {
            int v = progress[2];

            mTotalSize[v] = progress[1];

            DownloadModel.getInstance().updateStatusByUniqueId(mUniqueId[v], 2);

            DownloadModel.getInstance().updateTotalSizeByUniqueId(mUniqueId[v], mTotalSize[v]);
        } else {

            int f = progress[1];
            mDownloadSize[f] = progress[0];
            long totalTime = System.currentTimeMillis() - mStartTime;
            long currentSize = mDownloadSize[f] + mPreviousFileSize[f];

            // The speed is the bytes of this file written so far divided by the elapsed
            // milliseconds since onPreExecute, so it is in bytes per millisecond.
            mDownloadSpeed = mDownloadSize[f] / totalTime;

            long perProgress = (currentSize * 100) / mTotalSize[f];

            // Writes to the model and listener callbacks happen at most once a second, and only
            // when the whole-number percent has changed. lastUpdateTime is shared by all files, so
            // one file's update can hold back another's.
            if ((System.currentTimeMillis() - lastUpdateTime > 1000) && perProgress != mDownloadPercent[f]) {
                lastUpdateTime = System.currentTimeMillis();

                // The real size can exceed the stored total, for instance when the 9 MB guess was
                // too small. In that case the total grows to match, so the percent never goes past
                // 100 in later updates.
                if (currentSize > mTotalSize[f]) {
                    mTotalSize[f] = currentSize;
                    DownloadModel.getInstance().updateTotalSizeByUniqueId(mUniqueId[f], mTotalSize[f]);
                }
                mDownloadPercent[f] = perProgress;

                DownloadModel.getInstance().updateCurrentSizeByUniqueId(mUniqueId[f], currentSize);

                if (mListener != null) {
                    mListener.updateProgress(this);
                }
            }
        }
    }

    private long download() throws NetworkErrorException, IOException, DownloadException {

        Log.d("debug_pmt", "download: start ");

        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            throw new DownloadException("NoNetwork");
        }

        int totalDownloadSize = 0;

        try {
            // The first pass only reads each URL's content length and records it in the model. A
            // bad URL on one entry is logged and the loop moves on to the next.
            for (int f = 0; f < mUrl.length && !mInterrupt; f++) {
                {
                    try {

                        Log.d("debug_pmt", "download: with url: ");
                        File file = mFile[f];
                        URL url = new URL(mUrl[f]);
                        URLConnection connection = url.openConnection();
                        mTotalSize[f] = connection.getContentLength();
                        boolean cantKnownSize = false;
                        if (mTotalSize[f] == -1) {
                            // Unknown content length: assume 9 MB
                            mTotalSize[f] = (9 * 1024 * 1024);
                            cantKnownSize = true;
                        }

                        DownloadModel.getInstance().updateTotalSizeByUniqueId(mUniqueId[f], mTotalSize[f]);
                        // An existing final file counts as complete when its size matches, or when
                        // no size is known. Its length is then reported as progress.
                        if (file.exists() && (file.length() == mTotalSize[f] || cantKnownSize)) {
                            publishProgress((int) file.length(), f);
                        }
                    } catch (Exception ex) {

                        Log.e("debug_pmt", "download:error " + ex.getMessage());
                    }
                }

            }
        } catch (Exception exx) {


            Log.d("debug_pmt", "download: fail - Wrong Url");
            throw new DownloadException("Wrong Url");
        }
        int[] lengthOfFile = new int[mUrl.length];
        for (int f = 0; f < mUrl.length && !mInterrupt; f++) {
            try {

                int index = DownloadModel.getInstance().getBeanStatusByUniqueId(mUniqueId[f]);
                // Status 5 is what onPostExecute stores after a successful rename, so files
                // already finished by an earlier run are skipped.
                if (index >= 5) {
                    continue;
                }

                String downloadUrl = mUrl[f];


                File file = mFile[f];
                File tempFile = mTempFile[f];
                URL url = new URL(downloadUrl);
                URLConnection connection = url.openConnection();
                if (file.exists()) {
                    continue;
                }
                if (tempFile.exists() && tempFile.length() > 0) {

                    // Resume from the partially downloaded temp file (asked before the connection
                    // is made, which reading the length below does)
                    mPreviousFileSize[f] = tempFile.length() - 1;
                    connection = url.openConnection();
                    connection.setRequestProperty("Range", "bytes=" + mPreviousFileSize[f] + "-");
                }
                // With no content length the server's size can't be checked against a partial
                // file, so any temp file is dropped and the transfer starts over.
                if (connection.getContentLength() == -1) {
                    tempFile.delete();
                    mPreviousFileSize[f] = 0;
                }

                long availableMemory = StorageUtils.getAvailableStorage();
                // This compares the expected remaining bytes with the free storage. With an
                // unknown length, the 9 MB assumed total is used here.
                if (mTotalSize[f] - tempFile.length() > availableMemory) {
                    throw new DownloadException("No Memory");
                }

                RandomAccessFile randomAccessFile = new ProgressReportingRandomAccessFile(mTempFile[f], "rw", f);
                publishProgress(0, (int) mTotalSize[f], f);
                lengthOfFile[f] = copy(connection.getInputStream(), randomAccessFile, f);
            } catch (Exception ex) {
                mError = ex;

                Log.d("debug_pmt", "download: failed connect - " + ex.getMessage());
            }
        }
        for (int i = 0; i < lengthOfFile.length; i++) {
            totalDownloadSize = totalDownloadSize + lengthOfFile[i];
        }


        // After the downloads, a request goes out for ids whose last "_" part is all digits. Its
        // result and any failure are ignored.
        String downloadUrl = Values.getServerInfo().getAddMagazineUrl().replace("{hwid}", InstallationIdentifier.id(mContext));
        String[] splited = mId.split("_");
        if (splited.length > 1) {
            String tab = splited[splited.length - 1];
            if (tab != null && !tab.isEmpty() && TextUtils.isDigitsOnly(tab)) {
                downloadUrl = downloadUrl.replace("{mid}", tab);

                Request request = new Request.Builder().url(downloadUrl).build();
                OkHttpClient client = new OkHttpClient.Builder().connectTimeout(25, TimeUnit.SECONDS)
                        .writeTimeout(25, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
                Call call = client.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                    }
                });
            }
        }


        return totalDownloadSize;
    }

    private final class ProgressReportingRandomAccessFile extends RandomAccessFile {
        private int progress = 0;
        private int position = 0;

        public ProgressReportingRandomAccessFile(File file, String mode, int position) throws FileNotFoundException {
            super(file, mode);
            this.position = position;
        }

        @Override
        public void write(byte[] buffer, int offset, int count) throws IOException {
            super.write(buffer, offset, count);
            // progress counts the bytes written through this instance only, so it never includes
            // the resumed part. onProgressUpdate adds that part back from mPreviousFileSize.
            progress += count;
            publishProgress(progress, position);
        }

    }

    private int copy(InputStream input, RandomAccessFile output, int position) throws IOException {
        int count = -1;
        if (input != null && output != null) {
            byte[] buffer = new byte[BUFFER_SIZE];

            BufferedInputStream in = new BufferedInputStream(input, BUFFER_SIZE);
            try {
                // Writing starts at the resume offset, or at 0 for a fresh file.
                output.seek(mPreviousFileSize[position]);
                count = 0;
                int n = 0;
                // Setting mInterrupt through pause or delete stops the loop between buffers. count
                // then holds only the bytes read so far.
                while (!mInterrupt) {
                    // Reads come from the raw stream, not from the buffered wrapper. All three
                    // streams are closed in finally whatever the outcome.
                    n = input.read(buffer, 0, BUFFER_SIZE);
                    if (n == -1) {
                        break;
                    }
                    output.write(buffer, 0, n);
                    count += n;
                }
            } finally {
                output.close();
                input.close();
                in.close();
            }
        }
        return count;
    }

    public String getUrl() {
        return orgUrl;
    }

    public String getId() {
        return mId;
    }

    public long getDownloadPercent() {
        long downloadPercent = 0;
        for (int i = 0; i < mDownloadPercent.length; i++) {
            // Each file's percent is divided before summing, so integer rounding can pull the
            // total below the true average. For example, with three files at 100%, 33 × 3 = 99.
            downloadPercent = downloadPercent + mDownloadPercent[i] / mDownloadPercent.length;
        }
        return downloadPercent;
    }

    public long getDownloadSpeed() {
        return mDownloadSpeed;
    }

    public long getDownloadSize() {
        long size = 0;
        for (int i = 0; i < mDownloadSize.length; i++) {
            // The downloaded size counts resumed bytes plus new bytes for each file.
            size = size + mDownloadSize[i] + mPreviousFileSize[i];
        }
        return size;
    }

    public long getDownloadTotalSize() {
        long total = 0;
        for (int i = 0; i < mTotalSize.length; i++) {
            total = total + mTotalSize[i];
        }
        return total;
    }
}
