/*
 * Routes Download action broadcasts to a DonwloadListener by the integer type extra, keeping
 * download progress, completion, pause, wait and error apart from the unzip stages. Every event
 * carries the id and url extras, and progress events also read three string extras for progress,
 * amount and total. On completion the book id goes to the PMTZip singleton for unzipping before
 * the listener is told.
 */
package com.cydenix.jmbookstore.pmtbroadcast;

import android.content.Context;
import android.content.Intent;

import com.cydenix.jmbookstore.interfaces.PMTBroadcast;
import com.cydenix.jmbookstore.zip.PMTZip;

public class DownloadBookBroadcast extends PMTBroadcast {

    private DonwloadListener mDonwloadListener;

    public DownloadBookBroadcast(Context context, DonwloadListener listener) {
        super(context);

        mDonwloadListener = listener;
    }

    @Override
    public Action getAction() {
        return Action.Download;
    }

    @Override
    public void onPMTReceive(Context context, Intent intent, boolean sticky) {

        // Returns before any extra is read, so a non-sticky intent causes nothing, not even the
        // unzip.
        if (sticky == false)
            return;


        // type is -1 when the extra is absent; that value and any unlisted one, such as 3 or 4,
        // match no case and are dropped.
        int type = intent.getIntExtra("type", -1);
        String url = intent.getStringExtra("url");
        String id = intent.getStringExtra("id");


        // 0-6: download states, 10-15 and 16-21: unzip states
        switch (type) {
            case 0:
                String process = intent.getStringExtra("process_progress");
                String process_amount = intent.getStringExtra("process_amount");
                String process_total = intent.getStringExtra("process_total");
                if (mDonwloadListener != null) {
                    mDonwloadListener.onDonwloadProcess(id, url, process, process_amount, process_total);
                }
                break;

            case 1:
                // The unzip runs before the null check, so it starts even when no listener is
                // attached.
                PMTZip.getInstance().unzip(id);
                if (mDonwloadListener != null) {
                    mDonwloadListener.onDonwloadComplete(id, url);
                }
                break;

            case 2:
                if (mDonwloadListener != null) {
                    mDonwloadListener.onDonwloadPause(id, url);
                }
                break;

            case 6:
                String error_info = intent.getStringExtra("error_info");
                if (mDonwloadListener != null) {
                    mDonwloadListener.onDonwloadError(id, url, error_info);
                }
                break;

            case 5:
                if (mDonwloadListener != null) {
                    mDonwloadListener.onDonwloadWait(id, url);
                }
                break;
            // Each unzip case pairs a value with the one six above it, 11 with 17, 12 with 18 and
            // so on, and both values reach the same callback.
            case 11:
            case 17:
                // The progress strings are passed through unparsed, exactly as the intent holds
                // them.
                String pro = intent.getStringExtra("process_progress");
                String pro_amount = intent.getStringExtra("process_amount");
                String pro_total = intent.getStringExtra("process_total");
                if (mDonwloadListener != null) {
                    mDonwloadListener.onZipInit(id, pro, pro_amount, pro_total);
                }
                break;

            case 12:
            case 18:
                String pro1 = intent.getStringExtra("process_progress");
                String pro_amount1 = intent.getStringExtra("process_amount");
                String pro_total1 = intent.getStringExtra("process_total");
                if (mDonwloadListener != null) {
                    mDonwloadListener.onZipProcess(id, pro1, pro_amount1, pro_total1);
                }
                break;

            case 13:
            case 19:
                if (mDonwloadListener != null) {
                    mDonwloadListener.onZipFinish(id);
                }
                break;

            case 14:
            case 20:
                if (mDonwloadListener != null) {
                    mDonwloadListener.onZipError(id);
                }
                break;

            case 15:
            case 21:
                if (mDonwloadListener != null) {
                    mDonwloadListener.onZipCancel(id);
                }
                break;
            case 10:
            case 16:
                if (mDonwloadListener != null) {
                    mDonwloadListener.onZipWait(id);
                }
        }


    }

    /**
     * Callbacks by type value: 0 process, 1 complete, 2 pause, 5 wait, 6 error. The onZip
     * callbacks carry only the id, with no url.
     */
    public interface DonwloadListener {
        void onDonwloadProcess(String id, String url, String process, String process_amount, String process_total);

        void onDonwloadComplete(String id, String url);

        void onDonwloadPause(String id, String url);

        void onDonwloadError(String id, String url, String error_info);

        void onDonwloadWait(String id, String url);

        void onZipInit(String id, String process, String process_amount, String process_total);

        void onZipProcess(String id, String process, String process_amount, String process_total);

        void onZipFinish(String id);

        void onZipError(String id);

        void onZipCancel(String id);

        void onZipWait(String id);
    }

}
