/*
 * Single shared entry point that holds the Dropbox session, links the account and starts backup or
 * restore tasks. setEnv must run first, since it builds mDBApi and stores the folder list both
 * tasks use. DropBoxLink either reuses the token saved in SharedPreferences or starts OAuth2. The
 * OAuth2 result arrives through onResume, which saves the token and fires the pending login
 * callback. BackUp and ReStroe link first, then start at most one DropBoxTask at a time.
 */
package com.cydenix.dropbox.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.session.AppKeyPair;
import com.cydenix.dropbox.interfaces.DropBoxBackUpInterface;
import com.cydenix.dropbox.interfaces.DropBoxLoginCallBack;
import com.cydenix.dropbox.interfaces.DropBoxReStoreInterface;
import com.cydenix.dropbox.interfaces.DropBoxUnZipProcessInterface;
import com.cydenix.dropbox.interfaces.LocalToDBox;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DropBoxService {
    private static ExecutorService LIMITED_TASK_EXECUTOR = Executors.newFixedThreadPool(1);
    /**
     * Preference key for the OAuth2 access token, stored in the preferences file named by
     * ACCOUNT_PREFS_NAME.
     */
    private static final String ACCESS_SECRET_NAME = "ACCESS_SECRET_NAME";
    private static final String ACCOUNT_PREFS_NAME = "ACCOUNT_PREFS_NAME";

    private static DropBoxService mInstance;
    /**
     * Shared by backup and restore, so a running task of either kind blocks starting another.
     */
    private DropBoxTask task;
    private String appKey = "YOUR_DROPBOX_APP_KEY";
    private String appSecret = "YOUR_DROPBOX_APP_SECRET";
    private DropboxAPI<AndroidAuthSession> mDBApi;
    /**
     * The same local-to-Dropbox mapping is the upload list for backup and the target list for
     * restore.
     */
    private ArrayList<LocalToDBox> backUpPath;
    private DropBoxUnZipProcessInterface unZipProcessInterface;
    private DropBoxLoginCallBack callback;

    /**
     * The double-checked lock creates the instance only on the first call.
     */
    public static DropBoxService getInstance(){
        if(mInstance == null) {
            synchronized (DropBoxService.class) {
                if(mInstance == null) {
                    mInstance = new DropBoxService();
                }
            }
        }
        return mInstance;
    }

    /**
     * Builds a new session on every call, so a token set on the previous session is not carried
     * over until DropBoxLink runs again.
     */
    public void setEnv(String appKey,String appSecret,ArrayList<LocalToDBox> backUpPath,DropBoxUnZipProcessInterface unZipProcessInterface){
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.backUpPath = backUpPath;
        this.unZipProcessInterface = unZipProcessInterface;

        AppKeyPair appKeys = new AppKeyPair(appKey, appSecret);
        AndroidAuthSession session = new AndroidAuthSession(appKeys);
        mDBApi = new DropboxAPI<AndroidAuthSession>(session);
    }

    public void DropBoxLink(Context mAct,DropBoxLoginCallBack listener){
        callback = listener;
        String secret = mAct.getSharedPreferences(ACCOUNT_PREFS_NAME, 0).getString(ACCESS_SECRET_NAME, "");
        // With no saved token, Dropbox authentication is launched, and the callback fires later
        // from onResume rather than here.
        if(secret.isEmpty()) {
            mDBApi.getSession().startOAuth2Authentication(mAct);
        } else{
            // The saved token is applied without a server check, and LoginSuccess fires
            // synchronously inside this call.
            mDBApi.getSession().setOAuth2AccessToken(secret);
            if(listener!=null)listener.LoginSuccess();
        }
    }

    /**
     * Must be called from the activity's onResume after DropBoxLink; any resume where no
     * authentication has just finished reports LoginFalid to the last callback.
     */
    public void onResume(Context mAct) {
        Log.d("debug_pmt","DropBoxBackUp onResume::");
        if (mDBApi.getSession().authenticationSuccessful()) {
            try {
                // Mandatory call to complete the auth
                mDBApi.getSession().finishAuthentication();

                // Store it locally in our app for later use
                String accessToken = mDBApi.getSession().getOAuth2AccessToken();
                SharedPreferences.Editor editor = mAct.getSharedPreferences(ACCOUNT_PREFS_NAME, 0).edit();
                editor.putString(ACCESS_SECRET_NAME, accessToken);
                // commit writes synchronously, so isLinked sees the new token at once.
                editor.commit();
                if(callback!=null)callback.LoginSuccess();
            } catch (IllegalStateException e) {
                if(callback!=null)callback.LoginFalid();
            }

        }else{
            if(callback!=null)callback.LoginFalid();
        }
    }

    /**
     * Only looks for a stored token; it does not check that token with Dropbox.
     */
    public boolean isLinked(Context mAct){
        String secret = mAct.getSharedPreferences(ACCOUNT_PREFS_NAME, 0).getString(ACCESS_SECRET_NAME, "");
        if(secret.isEmpty()) {
            return false;
        } else{
            return true;
        }
    }


    public  void BackUp(final Context mAct, final DropBoxBackUpInterface mDropBoxBackUpInterface){
        Log.d("debug_pmt","DropBoxBackUp BackUp::");
        DropBoxLink(mAct, new DropBoxLoginCallBack() {
            @Override
            public void LoginSuccess() {
                Log.d("debug_pmt","LoginSuccess::");
                // A request made while a task is RUNNING is dropped without telling the listener.
                if(task == null || task.getStatus() != AsyncTask.Status.RUNNING) {
                    Log.d("debug_pmt","LoginSuccess task::");
                    // Built inside the callback, so the backup's Handler binds to whichever thread
                    // delivers LoginSuccess.
                    task = new DropBoxTask(new DropBoxBackUp(mDBApi, backUpPath, mDropBoxBackUpInterface));
                    // THREAD_POOL_EXECUTOR lets it run even while other AsyncTasks hold the
                    // default serial executor.
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }

            @Override
            public void LoginFalid() {
                Log.d("debug_pmt","LoginFalid");
            }
        });

    }

    public  void ReStroe(final Context mAct, final DropBoxReStoreInterface mDropBoxReStoreInterface){
        DropBoxLink(mAct, new DropBoxLoginCallBack() {
            @Override
            public void LoginSuccess() {
                if(task == null || task.getStatus() != AsyncTask.Status.RUNNING) {
                    // Restores into the folders listed in backUpPath, reading from each entry's
                    // Dropbox path.
                    task = new DropBoxTask(new DropBoxReStore(mDBApi,backUpPath, mDropBoxReStoreInterface,unZipProcessInterface));
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }

            @Override
            public void LoginFalid() {

            }
        });
    }

}
