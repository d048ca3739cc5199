/*
 * Keeps a book's page holder packages in step with a server and indexes their contents in the
 * local database. A lazily built singleton prunes stale holder records, then runs one background
 * task on a single-thread executor. The task's callbacks clear the book's holder data rows, fetch
 * each page's holder JSON and, when the version differs or the folder is gone, download the zip
 * parts and extract them, and finally scan every extracted folder and save what they find. The
 * holder record saved by checkPageHolderJson is what startDownloadAndUnZip reads back by page
 * name, so the check must run first for each page.
 */
package com.symetor.maestro.widgets;

import android.util.Log;
import android.widget.ProgressBar;

import com.symetor.maestro.bean.BookPageEffectBean;
import com.symetor.maestro.bean.BookPageHolderBean;
import com.symetor.maestro.bean.BookPageHolderEffectBean;
import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.data.DataChecking;
import com.symetor.maestro.data.LoadData;
import com.symetor.maestro.interfaces.BookPathInterface;
import com.symetor.maestro.interfaces.PMTAsyncTaskInterface;
import com.symetor.maestro.model.BookPageDataModel;
import com.symetor.maestro.model.BookPageHolderDataModel;
import com.symetor.maestro.model.BookPageHolderModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadPageHolder implements PMTAsyncTaskInterface{
    private static DownloadPageHolder mInstance;
    /**
     * One worker thread, so work submitted here runs serially.
     */
    private ExecutorService LIMITED_TASK_EXECUTOR = (ExecutorService) Executors.newFixedThreadPool(1);
    private PMTAysncTask aysncTask  = new PMTAysncTask(this);

    /**
     * Double-checked locking creates the instance once; after destroy clears mInstance, the next
     * call builds a fresh one with a new executor and task and repeats the pruning in the
     * constructor.
     */
    public static DownloadPageHolder getInstance() {
        if(mInstance == null) {
            synchronized (DownloadPageHolder.class) {
                if(mInstance == null) {
                    mInstance = new DownloadPageHolder();
                }
            }
        }
        return mInstance;
    }

    private DownloadPageHolder(){
        // Collects the effect pageholder name of each listed page and asks BookPageHolderModel to
        // delete the book's holder records not among them; a null list skips pruning entirely.
        List<BookPageEffectBean> list = BookPageDataModel.getInstance().getBookPagesHolderById(BookSetting.getInstance().getBookId());
        if(list == null) return;

        ArrayList<String> pagenameList = new ArrayList<String>();
        for(BookPageEffectBean bean : list ){
            pagenameList.add(bean.getEffectPageholder());
        }

        String[] pagenames = pagenameList.toArray(new String[list.size()]);
        BookPageHolderModel.getInstance().deletePageHolderNotInTable(BookSetting.getInstance().getBookId(), pagenames);

    }


    public void startDownloadPageHolder(){
        // Runs the task on this class's own one-thread executor.
        aysncTask.executeOnExecutor(LIMITED_TASK_EXECUTOR);
    }

    public void destroy(){
        // Cancels the task with interruption, stops the executor, and clears the singleton so
        // getInstance starts over.
        if(aysncTask != null){aysncTask.cancel(true);}
        if(LIMITED_TASK_EXECUTOR != null){LIMITED_TASK_EXECUTOR.shutdownNow();}
        mInstance = null;
    }


    /**
     * 下载 pageholder 的json 文件并存入数据库中
     * @param pageholder 文件名称， 不带路径
     * @return 返回是否需要下载并解压
     */
    private boolean checkPageHolderJson(String pagename, String pageholder){
        //下载json文件
        try{
            // Returns true only when the first "pageholder" entry exists and either the unzip
            // folder is missing or the stored version differs; an empty array, a matching version,
            // or any exception from fetching or parsing returns false, so no download follows. The
            // holder name is appended directly to the server prefix with no separator added.
            String url = BookSetting.getInstance().getPageHolderServer() + pageholder;
            String jsonText = LoadData.readDataFromUrl(url);

            try {
                //解析json文件，看更新文件与数据库的是否一致
                JSONObject jsonObject = new JSONObject(jsonText.toString());
                try{
                    //构建下载的目标目录
                    String localPath = BookSetting.getInstance().getPageHolderFile();
                    // The zip and its extracted folder sit side by side under the holder
                    // directory, as "<dir>/p1.zip" and "<dir>/p1" for holder "p1".
                    String zippath = localPath + "/" + pageholder + ".zip";
                    String unzippath = localPath + "/" + pageholder;
                    // An existing record for this page is reused so its stored version can be
                    // compared; first-time pages get a freshly built record.
                    BookPageHolderBean bookPageHolderBean = BookPageHolderModel.getInstance().getBookPageHolderByPageName(BookSetting.getInstance().getBookId(), pagename);
                    if(bookPageHolderBean == null ){
                        bookPageHolderBean = new BookPageHolderBean(BookSetting.getInstance().getBookId() , pagename, pageholder);
                    }

                    JSONArray jsonArray = jsonObject.getJSONArray("pageholder");
                    if(jsonArray.length()>0){
                        String remoteVersion =  jsonArray.getJSONObject(0).getString("v");
                        boolean bExistUnZipFolder = false;

                        File file = new File(unzippath);
                        // Skips only when the folder exists and the stored version equals the
                        // remote "v"; an older version, or a matching version whose folder was
                        // removed, leads to a fresh download.
                        bExistUnZipFolder = file.exists() && remoteVersion.equals( bookPageHolderBean.getVersion());
                        if(bExistUnZipFolder) return false;
                        // The old version's folder goes with everything in it.
                        deleteFolder(file);
                        String downloadurl = jsonArray.getJSONObject(0).getString("zip");
                        downloadurl = downloadurl.substring(2,downloadurl.length()-2);
                        String file_url2 = "";
                        for(int i = 0; i < downloadurl.length();i++){
                            if(downloadurl.codePointAt(i) !='\\'){
                                file_url2+=downloadurl.charAt(i);
                            }
                        }
                        downloadurl = file_url2;
                        // Version, source URLs and both local paths are saved before returning
                        // true; that saved record is what startDownloadAndUnZip looks up.
                        bookPageHolderBean.setInfo(remoteVersion, downloadurl, zippath, unzippath);

                        BookPageHolderModel.getInstance().save(bookPageHolderBean);   //直接覆盖保存即可
                        return true;
                    }

                }catch (JSONException e){
                    e.printStackTrace();
                }
            } catch (JSONException e ) {
                e.printStackTrace();
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        return false;
    }


    /**
     * 下载 pageholder 的 zip 文件并解压到目标目录
     * @param pagename 页面名称
     */
    private void startDownloadAndUnZip(String pagename){
        // Reads back the record saved by checkPageHolderJson; a missing record, or one without
        // download info, ends here without touching disk.
        BookPageHolderBean bookPageHolderBean= BookPageHolderModel.getInstance().getBookPageHolderByPageName(BookSetting.getInstance().getBookId(), pagename);
        if(bookPageHolderBean == null) return;

        if(bookPageHolderBean.hasInfo() == false) return;

        File file = new File(bookPageHolderBean.getZippath());
        // Creates the holder directory for the zip if it is not there yet.
        String filePath = file.getParent();
        File file2 = new File(filePath);
        if(!file2.exists()){
            file2.mkdirs();
        }

        try{
            // The download field may hold several URLs separated by CRLF; every part is appended
            // in order to the one zip file, so the parts are concatenated byte for byte.
            String [] url = bookPageHolderBean.getDownloadurl().split("\r\n");
            FileOutputStream outputStream = new FileOutputStream(bookPageHolderBean.getZippath());
            String filename = bookPageHolderBean.getDownloadurl();
            //-----检查所有文件的总大小
            long totalsize = 0;
            // First pass only sums each part's Content-Length.
            for(int i = 0; i < url.length ; i++)
            {
                URL url2 = new URL(url[i]);
                URLConnection conn = url2.openConnection();
                conn.connect();
                totalsize += conn.getContentLength();
            }
            // getContentLength gives -1 when the length is unknown, so the sum can be tiny or
            // negative; below 10 it falls back to 8,000,000 per part, e.g. two unknown parts give
            // 16,000,000, which keeps the later division away from zero.
            if(totalsize < 10)totalsize = url.length * 8000000;

            //----正式下载文件过程---
            long totalRead = 0;
            for(int i = 0; i < url.length ; i++)
            {
                try {
                    URL url2 = new URL(url[i]);
                    URLConnection conn = url2.openConnection();
                    conn.connect();

                    InputStream input = url2.openStream();
                    byte data[] = new byte[512 * 1024];
                    long total = 0;
                    int count = 0;
                    long progress = 0;
                    // Reads in 512 KB chunks into the shared output stream; total counts this part
                    // and totalRead all parts.
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        totalRead += count;
                        progress = total * 100 / totalsize;
                        int tempsize = (int)totalRead/(1024*10);
                        int totalsiz2 = (int)totalsize/(1024*10);
                        outputStream.write(data, 0, count);
                    }
                    outputStream.flush();
                    input.close();
                }catch (SocketTimeoutException e){continue;}
            }
            outputStream.close();
            //开始解压文件
            try{
                file =  new File(bookPageHolderBean.getZippath());
                ZipFile ZipFile1 = new ZipFile(file);
                // Encrypted archives get the configured password before any entry is extracted.
                if(ZipFile1.isEncrypted())/*加密的zip文件使用配置的解压密码*/
                {
                    ZipFile1.setPassword(BookSetting.getInstance().getPageHolderUnZipPassword());
                }//if
                List<FileHeader> TempList = ZipFile1.getFileHeaders();
                File unzipFolder = new File(bookPageHolderBean.getUnzippath());
                for(int i = 0 ;i<TempList.size();i++)
                {
                    FileHeader FH = TempList.get(i);
                    // Entries whose resolved path would fall outside the unzip folder, such as
                    // "../x", are skipped, as are names ending in ":encryptable"; every other
                    // entry is extracted under the unzip path.
                    if(!isInsideFolder(unzipFolder, FH.getFileName())) continue;
                    if(FH.getFileName().endsWith(":encryptable")==false)
                        ZipFile1.extractFile(FH, bookPageHolderBean.getUnzippath());
                }//for
                // The zip is removed only after the extraction pass; on ZipException or any
                // earlier failure the unzip folder is deleted instead, so no half-built folder
                // remains.
                file.delete();
            }catch(ZipException e)
            { bookPageHolderBean.deleteUnzippath(); }
        }catch (Exception e){
            bookPageHolderBean.deleteUnzippath();
        }
    }

    /**
     * Removes a folder and everything in it, so a failed update leaves no folder that later runs
     * would take as current.
     */
    private static void deleteFolder(File folder) {
        // listFiles returns null for a plain file or a missing path, which ends the recursion
        // there; children go first because a non-empty directory cannot be deleted.
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) deleteFolder(child);
        }
        folder.delete();
    }

    /**
     * Compares canonical paths so "..", "." and symlinks are resolved first. The separator is
     * appended to the base so "/a/ph2" does not pass for "/a/ph"; entry "../ph2/x" under "/a/ph"
     * resolves to "/a/ph2/x" and is rejected. If canonicalisation fails the entry counts as
     * outside.
     */
    private static boolean isInsideFolder(File folder, String entryName) {
        try {
            String base = folder.getCanonicalPath();
            String target = new File(folder, entryName).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Clears the book's holder data rows; onAysncFinish writes them again from the extracted
     * folders through saveList.
     */
    @Override
    public void onAysncStart() {
        BookPageHolderDataModel.getInstance().deleteBookPagesById(BookSetting.getInstance().getBookId());
    }

    /**
     * Each page is checked, then downloaded if needed, before the next page starts; a null or
     * empty list does nothing.
     */
    @Override
    public void onAysncProcess() {
        List<BookPageEffectBean> list = BookPageDataModel.getInstance().getBookPagesHolderById(BookSetting.getInstance().getBookId());
        if(list == null || list.size() <= 0) return;

        for(BookPageEffectBean bean : list){
            //1 check pageholder info and update  BookPageHolderBean table
            // 1.1 check pageholder version
            //  如果版本不同,下载并解压 pageholder zip, update table
            boolean bNeed = checkPageHolderJson(bean.getName(), bean.getPageholder());
            if(bNeed){
                //1.2 下载并解压 pageholder zip
                startDownloadAndUnZip(bean.getName());
            }

        }

    }

    /**
     * No progress bar is attached to this task.
     */
    @Override
    public ProgressBar getProgressBar() {
        return null;
    }

    @Override
    public void onAysncCancel() {
    }

    @Override
    public void onAysncError() {

    }

    /**
     * Walks every holder record of the book, including ones whose download was skipped, and reads
     * its unzip folder through DataChecking with a path interface bound to that record. actionFile
     * reports name, folder and file triples that are buffered; dataFile's text sets background
     * fields on the record, and its onEnd saves the buffer.
     */
    @Override
    public void onAysncFinish() {

        List<BookPageHolderBean> list = BookPageHolderModel.getInstance().getBookPageHolderByBookId(BookSetting.getInstance().getBookId());
        DataChecking dataChecking = new DataChecking();
        for(int i = 0; i< list.size();i++) {

            final BookPageHolderBean bean = list.get(i);
            BookPathInterface pathInterface = new BookPathInterface() {
                @Override
                public String getBookPath() {
                    return bean.getUnzippath();
                }
            };

            // Per-holder buffer: actionFile's listener fills it and the dataFile listener's onEnd
            // saves it in one call.
            final LinkedList<BookPageHolderEffectBean> bookPageList = new LinkedList<BookPageHolderEffectBean>();
            dataChecking.actionFile(pathInterface, new DataChecking.OnDataListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onProcess(Object... objects) {
                    String name = (String) objects[0];
                    String folder = (String) objects[1];
                    String file = (String) objects[2];
                    BookPageHolderEffectBean page = new BookPageHolderEffectBean(name, folder, file, bean.getPageholder());
                    bookPageList.add(page);
                }

                @Override
                public void onEnd() {
                }
            });
            dataChecking.dataFile(pathInterface, new DataChecking.OnDataListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onProcess(Object... objects) {
                    String[] strs = (String[]) objects;
                    String data = strs[0];
                    // Records are split on "#&~#&~#&~" and only the text before the first "#&~" of
                    // each is used. That text is "name:id:version" with id and version defaulting
                    // to "0": "bg:12:3#&~x" gives bg, 12, 3, while "bg" alone gives bg, 0, 0.
                    // Empty heads are skipped.
                    String[] arr = data.split("#&~#&~#&~");
                    for(String str : arr){
                        Log.d("debug_pmt", "str::" + str);
                        String str_effect = str.split("#&~")[0];
                        if(str_effect.isEmpty()) continue;

                        String[] strr = str_effect.split(":");
                        String id = "0";
                        String version = "0";
                        String name = strr[0];
                        if(strr.length > 1){
                            id = strr[1];
                        }
                        if(strr.length > 2){
                            version = strr[2];
                        }
                        // Each record is applied to the bean and persisted at once through update.
                        bean.setBackground(name, id, version);
                        bean.update();
                    }
                }

                @Override
                public void onEnd() {
                    BookPageHolderDataModel.getInstance().saveList(bookPageList);
                }
            }) ;
        }

    }
}
