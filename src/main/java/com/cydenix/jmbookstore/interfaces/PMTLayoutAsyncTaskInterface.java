/*
 * Callbacks a presenter passes to runAsync, covering start, processing, finish, error, cancel and
 * a ProgressBar.
 */
package com.cydenix.jmbookstore.interfaces;

import android.widget.ProgressBar;

public interface PMTLayoutAsyncTaskInterface {

     public abstract void onAysncStart();
     public abstract void onAysncProcess();
     public abstract void onAysncFinish();
     public abstract void onAysncError();
     public abstract void onAysncCancel();
     public abstract ProgressBar getProgressBar();
}
