/*
 * Hooks for each stage of an asynchronous task, plus a ProgressBar the task can use.
 */
package com.symetor.maestro.interfaces;

import android.widget.ProgressBar;

public interface PMTAsyncTaskInterface {

    void onAysncStart();

    void onAysncProcess();

    void onAysncFinish();

    void onAysncError();

    void onAysncCancel();

    ProgressBar getProgressBar();
}
