/*
 * Runs one DropBoxTaskInterface through the AsyncTask lifecycle. onInit runs on the UI thread
 * first and onProcess on a worker thread. onFinish or onCancel then runs on the UI thread. Each
 * stage turns a thrown exception into onError.
 */
package com.cydenix.dropbox.service;

import android.os.AsyncTask;
import android.util.Log;

import com.cydenix.dropbox.interfaces.DropBoxTaskInterface;

public class DropBoxTask extends AsyncTask<Void, Void, Void> {

    DropBoxTaskInterface mDropBoxListsenr;
    boolean isInterrupted = false;
    public DropBoxTask(DropBoxTaskInterface dropBoxListsenr){
        mDropBoxListsenr = dropBoxListsenr;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            mDropBoxListsenr.onInit();
        } catch (Exception e) {
            mDropBoxListsenr.onError();
        }
    }

    @Override
    protected Void doInBackground(Void... value) {

        try {
            // An exception here still ends the task normally, so onFinish runs afterwards; onError
            // is called on the worker thread, and the implementations post it through their
            // Handler.
            mDropBoxListsenr.onProcess();
        } catch (Exception e) {
            Log.d("debug_pmt","doInBackground Exception::"+e);
            mDropBoxListsenr.onError();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        try {
            mDropBoxListsenr.onFinish();
        } catch (Exception e) {
            mDropBoxListsenr.onError();
        }
    }

    @Override
    protected void onCancelled() {
        isInterrupted = true;
        try {
            mDropBoxListsenr.onCancel();
        } catch (Exception e) {
            mDropBoxListsenr.onError();
        }
    }

}
