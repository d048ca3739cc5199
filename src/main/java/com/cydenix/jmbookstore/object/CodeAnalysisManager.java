package com.cydenix.jmbookstore.object;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;

import com.ralvazo.downloader.bean.DownloadBookBean;
import com.ralvazo.downloader.model.DownloadModel;
import com.ralvazo.downloader.service.ServiceManager;
import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.bean.BookStoreBean;
import com.cydenix.jmbookstore.bean.OTAFileBean;
import com.cydenix.jmbookstore.codeanalysis.JoyCode;
import com.cydenix.jmbookstore.codeanalysis.NewBookIDCode;
import com.cydenix.jmbookstore.codeanalysis.NewMtidCode;
import com.cydenix.jmbookstore.codeanalysis.OldBookIdCode;
import com.cydenix.jmbookstore.codeanalysis.PickUpCode;
import com.cydenix.jmbookstore.codeanalysis.PreviewCode;
import com.cydenix.jmbookstore.interfaces.CodeAnalysisInterface;
import com.cydenix.jmbookstore.model.OTAModel;
import com.cydenix.jmbookstore.pmtbroadcast.BookStoreBroadcast;

import java.util.HashMap;

public class CodeAnalysisManager {
    /**
     * Handlers keyed by Code().toString(). Registering a second handler with the same code
     * replaces the first one.
     */
    private HashMap<String,CodeAnalysisInterface>action;
    private static CodeAnalysisManager mInstance ;
    /**
     * Double-checked creation, so only the first caller's Context reaches the handlers. Later
     * contexts passed here are ignored.
     */
    public static CodeAnalysisManager getInstance(Context context) {
        if(mInstance==null){
            synchronized (CodeAnalysisManager.class){
                if(mInstance==null){
                    mInstance=new CodeAnalysisManager(context);
                }
            }
        }
        return mInstance;
    }
    private CodeAnalysisManager(Context context){
        action = new HashMap<>();
        addAction(new NewBookIDCode(context));
        addAction(new NewMtidCode(context));
        addAction(new JoyCode(context));
        addAction(new PickUpCode(context));
        addAction(new PreviewCode(context));
        addAction(new OldBookIdCode(context));
    }

    public void Analysis(Context context,String finalCode){
        if(finalCode.endsWith(".dpa")) {
            OTAFileBean bean = new OTAFileBean();
            String timestamp = (System.currentTimeMillis() / 1000L) + "";
            String name = finalCode.split("/")[finalCode.split("/").length - 1];
            String paths = finalCode.split("/projects/")[0] + "/projects/project_thumb/" + finalCode.split("/")[finalCode.split("/").length - 1].replace(".dpa", "_thumb.jpg");
            bean.setDownload(finalCode);
            bean.setImage(imageTranslateUri(context, R.drawable.file_archive));
            bean.setRead_date(0L);
            bean.setTitle(name);
            bean.setUnique_book_id(name);
            bean.setIp(paths);
            bean.setDownload_date(System.currentTimeMillis());
            // A new row is made only when no stored book has this file name as its id. Example:
            // "b.dpa" with no earlier matches gives count 0, book id "0_b" (the last four
            // characters are dropped) and title "b.dpa_0".
            if (OTAModel.getInstance().getBookById(name) == null) {
                int count = OTAModel.getInstance().getBookListById(name).size();
                bean.setBook_id(count + "_" + name.substring(0,name.length()-4));
                bean.setTitle(name+"_"+count);
                bean.save();
                //預設新增一筆簡易的書架bean
                BookStoreBean bsbean = new BookStoreBean();
                bsbean.setBook_id(bean.getBookId());
                bsbean.save();
                BookStoreBroadcast bookStoreBroadcast = new BookStoreBroadcast(context,null);
                bookStoreBroadcast.send(null);
            }
            // The download task is queued whether or not a new row was saved above.
            DownloadBookBean download_bean = new DownloadBookBean();
            download_bean.setTitle(name);
            download_bean.setZip_list(finalCode);
            download_bean.setPassword("ARCHIVE_PASSWORD");
            download_bean.setPatch_zip_list("");
            download_bean.setSong_list("");
            download_bean.setId(name);
            // Status is looked up while the id is still the file name. The id is switched to the
            // OTA bean's book id only just before the task is queued.
            download_bean.setStatus(DownloadModel.getInstance().getBeanStatusByBean(download_bean));
            download_bean.setZipPath(getBeanZipPath(context));
            download_bean.setResPath(getBeanResPath(context));
            download_bean.setFilePath(getBeanFilePath(context));
            download_bean.setId(bean.getBook_id());
            ServiceManager.getInstance(context).addTask(download_bean);
        }else if(finalCode.startsWith("http://")) {
            String result;
            if (finalCode.split("http://")[1].contains("?")) {
                result = finalCode.split("http://")[1].split("\\?")[1];
            } else {
                result = finalCode.split("http://")[1];
            }
            String[] params = result.split("&");
            // Pairs are handled from last to first. A pair with no value, such as "a=", makes
            // split return one element, so index 1 throws; the error is logged and the loop
            // continues with the next pair.
            for (int i = params.length - 1; i >= 0; i--) {
                String name = params[i];
                try {
                    String key = name.split("=")[0];
                    // The URL parameter names book_id and mtid are renamed to the handler enum
                    // names before lookup.
                    if (key.equals("book_id")) {
                        key = CodeAnalysisInterface.CODEKEY.NEWBOOKID.toString();
                    }
                    if (key.equals("mtid")) {
                        key = CodeAnalysisInterface.CODEKEY.NEWMTID.toString();
                    }
                    Process(key, name.split("=")[1]);
                } catch (Exception e) {
                    Log.d("debug_pmt", "QR Analysis: " + e.getMessage());
                }
            }
        }else if(finalCode.contains("://")){
            String[] params = finalCode.split("://");
            try {
                Process(params[0], params[1]);
            }catch ( Exception e){

            }
        }
    }

    private String imageTranslateUri(Context contexr, int defaultId) {
        Resources r = contexr.getResources();
        Uri uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                "://" + r.getResourcePackageName(defaultId)
                + "/" + r.getResourceTypeName(defaultId)
                + "/" + r.getResourceEntryName(defaultId));
        return uri.toString();
    }

    /**
     * Cache directories for the download task; the third argument of getCacheDir is always true
     * here. The zip, resource and file paths come from separate Values entries.
     */
    public String getBeanZipPath(Context context) {
        return Values.getCacheDir(context, Values.bookFile, true);
    }

    public String getBeanResPath(Context context) {
        return Values.getCacheDir(context, Values.getResFilePath(), true);
    }

    public String getBeanFilePath(Context context) {
        return Values.getCacheDir(context, Values.getZipFilePath(), true);
    }

    private void Process(String key,String finalCode){
        Log.d("debug_pmt","Process QR code: "+key+" - "+finalCode);
        // An empty key or an empty value ends the call without touching any handler.
        if(key.isEmpty()||finalCode.isEmpty()){
            return;
        }
        key = key.toLowerCase();
        // After lowercasing, any key containing "previewcode", for example "qrpreviewcode", is
        // routed to the "preview" handler.
        if(key.contains("previewcode")){
            key ="preview";
        }
        CodeAnalysisInterface instance = action.get(key);
        if(instance==null){
            return;
        }
        HashMap<CodeAnalysisInterface.ASPASSKEY,String> params = new HashMap<>();
        params.put(CodeAnalysisInterface.ASPASSKEY.FINALCODE,finalCode);
        // ShowMessage runs only when the handler returns a non-null map. Start and Done always
        // bracket the call once a handler is found.
        instance.Start();
        params = instance.Process(params);
        if(params!=null) {
            instance.ShowMessage(params);
        }
        instance.Done();
    }

    private void addAction(CodeAnalysisInterface i){
        action.put(i.Code().toString(),i);
    }

    public void Stop(){
        // Null entries are skipped while each registered handler is stopped.
        for (CodeAnalysisInterface i:action.values()){
            if(i!=null){
                i.Stop();
            }
        }
    }

}
