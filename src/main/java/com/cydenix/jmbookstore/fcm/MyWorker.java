/*
 * Background job that is queued when a push message carries data. It only logs and reports
 * success, so WorkManager does not retry it.
 */
package com.cydenix.jmbookstore.fcm;

import android.content.Context;
import android.util.Log;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class MyWorker extends Worker {

    private static final String TAG = "debug_pmt_not";

    /**
     * WorkManager builds the worker through this two-argument constructor.
     */
    public MyWorker(Context appContext, WorkerParameters params) {
        super(appContext, params);
    }

    @Override
    public Result doWork() {

        Log.d(TAG, "Performing long running task in scheduled job");
        return Result.success();
    }

}
