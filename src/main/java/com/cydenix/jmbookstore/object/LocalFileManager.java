/*
 * Lists the files in the app cache's publish folder as LocalFileBean objects, either all of them
 * or only those whose book id is in a given array. The folder File is resolved once through
 * Values.getCacheDir and kept in the singleton, so each listing method first calls getPublishFile.
 */
package com.cydenix.jmbookstore.object;

import android.content.Context;

import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.MyApplication;
import com.cydenix.jmbookstore.bean.LocalFileBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LocalFileManager {

    public static final String FileImagePrefix = "font://";
    private static final String publishFolderPath = "/publish";
    private static LocalFileManager mInstance;
    public static LocalFileManager getInstance(){
        if (mInstance == null ){
            synchronized (LocalFileManager.class){
                if (mInstance == null ){
                    mInstance = new LocalFileManager();
                }
            }
        }
        return mInstance;
    }

    File publishFolder;
    public List<LocalFileBean> getLocalFileList(Context ctx){
        getPublishFile();
        List<LocalFileBean> list = new ArrayList<>();
        // A missing folder gives an empty list, not an error.
        if (publishFolder.exists()){
            for (File file : publishFolder.listFiles()) {
                list.add(new LocalFileBean(file));
            }
        }
        return list;
    }

    public List<LocalFileBean> getLocalFileListByName(String[] names){
        getPublishFile();
        List<LocalFileBean> list = new ArrayList<>();
        // Matching is exact string equality against getBookId. A bean is built for every file,
        // even those that are not kept.
        List<String> asList = Arrays.asList(names);
        if (publishFolder.exists()){
            for (File file : publishFolder.listFiles()) {
                LocalFileBean bean = new LocalFileBean(file);
                if (asList.contains(bean.getBookId())){
                    list.add(bean);
                }
            }
        }
        return list;
    }


    private File getPublishFile(){
        if (publishFolder == null ){
            // The path comes from the application context, so the ctx argument of getLocalFileList
            // plays no part in it.
            publishFolder =new File(Values.getCacheDir(MyApplication.getContext(),publishFolderPath, true));
        }
        return publishFolder;
    }
}
