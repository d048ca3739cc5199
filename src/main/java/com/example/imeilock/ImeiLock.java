/*
 * Decides whether this installation may proceed by checking that a cached list, fetched from a URL
 * built from the package name and then AES-decrypted, contains this installation's identifier.
 * ImeiCheck first checks the cached file without a forced failure callback. Only if that fails
 * does it download the list, store it at the cache path, and check again in onFinish with the
 * failure callback forced. The URL, cache path and lifetime are static fields set by setUpInfo, so
 * setUpInfo must run before any file check. Every method synchronizes on the class, and a cache
 * file older than the lifetime is deleted before it is read.
 */
package com.example.imeilock;

import android.content.Context;

import com.cydenix.jmbookstore.Info.InstallationIdentifier;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.codehaus.plexus.util.FileUtils;

public class ImeiLock {
    private static String iv = "1234567890123456";
    private static IvParameterSpec ivspec;
    private static String skeySpec = "YOUR_32_BYTE_AES_KEY_PLACEHOLDER";
    /**
     * Set by setUpInfo on every check that is not skipped, and null before the first such call.
     */
    private static String imeiLockUrl;
    private static String imeiLockSavePath;
    /**
     * Its absolute value is subtracted from the current time to give the cutoff below which a
     * cached file counts as expired.
     */
    private static long updateTime;


    /**
     * A passing cached check calls onImeiPass at once, and a failing one stays silent and starts
     * the download instead. When a callback is given, the download's onFinish ends with exactly
     * one of onImeiPass or onImeiNotPass.
     */
    public static synchronized void ImeiCheck(final Context context, boolean skipCheck, final ImeiCallBack callback) {

        if (skipCheck)
        {
            if (callback != null)
                callback.onImeiPass();

            return;
        }

        // Must come before the file check, which reads the imeiLockSavePath set here.
        setUpInfo(context);

        if (!ImeiFileExistsAndContains(context, callback, false))
            {
                AsyncHttpClient client = new AsyncHttpClient();
                // The request is asynchronous, so ImeiCheck returns before the outcome is known
                // and callers learn it only through the callback.
                client.get(imeiLockUrl, new AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        // called before request is started
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                        // called when response HTTP status is "200 OK"
                        saveImeiFile(response);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                        // called when the request fails
                    }

                    @Override
                    public void onFinish() {
                        // called after success or failure; re-check the cached file
                        super.onFinish();
                        // Runs after either outcome, so even a failed download ends with a
                        // callback, judged from whatever file is now cached.
                        ImeiFileExistsAndContains(context, callback, true);
                    }
                });

            }
    }

    private static synchronized void setUpInfo(Context context) {
        imeiLockUrl = "https://www.vendor.example/android_imei/" + context.getPackageName() + ".json";
        imeiLockSavePath = context.getCacheDir().getAbsolutePath() + "/imei";

        // cache lifetime in milliseconds, used through Math.abs
        updateTime = -1702967296L;
    }

    private static synchronized boolean ImeiFileExistsAndContains(Context context, ImeiCallBack callback, boolean ForceCallBack) {
        File file = new File(imeiLockSavePath);

        if (file.exists())
        {
            // With a lifetime of L ms, a file last modified more than L ms ago falls below diff
            // and is deleted, which makes the next check fetch the list again.
            long diff = (new Date()).getTime() - Math.abs(updateTime);
            //在暫存檔存在時間與目前時間做比較，若暫存檔時間過久則銷毀
            if (file.lastModified() < diff   ) {
                file.delete();
            }
        }

        // Tested again because the expiry step above may have just deleted the file.
        if (file.exists()) {
            return getImeiData(context, file.getAbsolutePath(), callback, ForceCallBack);
        } else {
            if (callback != null &&
                    ForceCallBack) {
                callback.onImeiNotPass(getHWID(context));
            }
        }

        return false;

    }

    private static synchronized boolean getImeiData(Context context, String filePath, ImeiCallBack callback, boolean ForceCallBack) {
        try {
            byte[] ByteClear = FileUtils.fileRead(filePath).getBytes();
            byte[] result = decryptData(ByteClear);
            String data = new String( result, StandardCharsets.UTF_8 );
            // This is a substring match, so the identifier only has to appear somewhere in the
            // decrypted text.
            if (data.contains(getHWID(context))) {
                if (callback != null){
                    callback.onImeiPass();
                }

                return true;
            }

        } catch (Exception e) {
        }

        // Reached when reading or decrypting throws, since the catch swallows it, or when the
        // identifier is absent. The not-pass callback fires only when forced.
        if (callback != null &&
                ForceCallBack) {
            callback.onImeiNotPass(getHWID(context));
        }

        return false;
    }

    private static synchronized void saveImeiFile(byte[] data) {
        try {
            // Overwrites any earlier file. Write errors are swallowed, so the check in onFinish
            // then finds no usable file.
            FileUtils.fileWrite(imeiLockSavePath,new String(data, StandardCharsets.UTF_8) );
        } catch (Exception e){
        }
    }

    public static  synchronized  String getHWID(Context context){
        // The same identifier is searched for in the list and passed to onImeiNotPass.
        return InstallationIdentifier.id(context);
    }

    //AES加密
    private static synchronized byte[] encryptData(byte[] data) throws Exception {

        SecretKeySpec skeySpec2 = new SecretKeySpec(skeySpec.getBytes(), "AES");

        ivspec = new IvParameterSpec(iv.getBytes());

        Cipher cipher = Cipher.getInstance("AES");

        cipher.init(Cipher.ENCRYPT_MODE, skeySpec2, ivspec);

        byte[] encrypted = cipher.doFinal(data);

        return encrypted;
    }

    //AES解密
    private static synchronized byte[] decryptData(byte[] data) throws Exception {

        // Uses the same key and IV as encryptData, so one method's output is the other's input.
        ivspec = new IvParameterSpec(iv.getBytes());

        SecretKeySpec skeySpec2 = new SecretKeySpec(skeySpec.getBytes(), "AES");

        Cipher cipher = Cipher.getInstance("AES");

        cipher.init(Cipher.DECRYPT_MODE, skeySpec2, ivspec);

        return cipher.doFinal(data);

    }


    /**
     * Receives the outcome of ImeiCheck. onImeiNotPass gets the identifier that was not found in
     * the list.
     */
    public interface ImeiCallBack {
        void onImeiPass();
        void onImeiNotPass(String HWID);
    }

}
