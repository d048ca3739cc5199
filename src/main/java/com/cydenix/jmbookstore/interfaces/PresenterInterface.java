/*
 * Base presenter that ties a ViewInterface to its broadcasts, one background task and an optional
 * PIN lock. The expected order is setView, then onSuperViewCreated, which registers the
 * lock-cancel receiver, runs the subclass's onViewCreated, calls afterLoading and registers every
 * added PMTBroadcast. onResume and onPause toggle the pause-sensitive broadcasts and forward to a
 * lifecycle listener shared by all presenters, and destroy undoes these steps. Most helpers read
 * the context through getView(), so they need a view to be set.
 */
package com.cydenix.jmbookstore.interfaces;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.example.imeilock.ImeiLock;
import com.cydenix.jmbookstore.Info.DeviceInfo;
import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.MyApplication;
import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.object.Http;
import com.cydenix.jmbookstore.object.PMTAysncTask;
import com.cydenix.jmbookstore.passcode.lib.interfaces.LifeCycleInterface;
import com.cydenix.jmbookstore.passcode.lib.managers.AppLockActivity;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class PresenterInterface {

    /**
     * Static, so every presenter shares one listener; it is notified only when Lock() returns
     * true.
     */
    private static LifeCycleInterface mLifeCycleListener;
    private static ExecutorService LIMITED_TASK_EXECUTOR = Executors.newFixedThreadPool(5);

    private PMTAysncTask asyncTask;
    private ViewInterface view = null;
    private ArrayList<PMTBroadcast> broadcastList;

    public abstract void onViewCreated();

    public PresenterInterface() {
        // Lock() runs here in the superclass constructor, before any subclass field initialisers,
        // so its result must not rely on them.
        if (Lock()) {
            mPinCancelledReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Closes the hosting activity when PIN entry is cancelled.
                    Values.getActivity(getView().getContext()).finish();
                }
            };
        }

        this.broadcastList = new ArrayList<>();
    }


    public void addBroadcast(PMTBroadcast broadcast) {
        this.broadcastList.add(broadcast);
    }

    /**
     * Only broadcasts that opt in through shouldUnRegInPause are registered again here; the rest
     * stay registered from onSuperViewCreated.
     */
    public void onResume() {
        for (PMTBroadcast broadcast : broadcastList) {
            if (broadcast.shouldUnRegInPause()) {
                broadcast.register();
            }
        }

        if (Lock() && mLifeCycleListener != null)
            mLifeCycleListener.onActivityResumed(((Activity) getView().getContext()));
    }

    public void onPause() {
        for (PMTBroadcast broadcast : broadcastList) {
            if (broadcast.shouldUnRegInPause()) {
                broadcast.unRegister();
            }
        }

        if (Lock() && mLifeCycleListener != null)
            mLifeCycleListener.onActivityPaused(((Activity) getView().getContext()));
    }

    public void setView(ViewInterface view) {
        this.view = view;
    }

    public void destroy() {
        if (broadcastList != null) {
            for (PMTBroadcast broadcast : broadcastList) {
                broadcast.unRegister();
            }
        }

        if (asyncTask != null) {
            asyncTask.cancel(true);
        }

        // This has to come before view is cleared below, because it reads the context through
        // getView().
        if (Lock())
            LocalBroadcastManager.getInstance(getView().getContext()).unregisterReceiver(mPinCancelledReceiver);

        if (this.getView() != null) {
            this.getView().destroySuperView();
        }

        this.view = null;
    }

    public void stopHttp(Http... https) {
        for (Http http : https) {
            if (http != null)
                http.cancel();
        }


    }

    public void stopAysnc(AsyncTask... asyncList) {
        for (AsyncTask asyncTask : asyncList) {
            if (asyncTask != null)
                asyncTask.cancel(true);
        }

    }

    /**
     * Device measurements are reset before the layout is recomputed for the new configuration.
     */
    public void onConfigurationChanged() {
        DeviceInfo.reSet();
        this.LayoutUpdate();
    }

    public ViewInterface getView() {
        return view;
    }


    public void LayoutUpdate() {
        if (getView() != null) {
            getView().setLayoutSize(((Activity) getView().getContext()), Values.isPortrait(getView().getContext()));
            getView().beforeLoading();
        }
    }


    public void onSuperViewCreated() {

        IntentFilter stopIfilter = new IntentFilter(AppLockActivity.ACTION_CANCEL);
        // The receiver is created only when Lock() is true, so only then is it registered.
        if (Lock())
            LocalBroadcastManager.getInstance(this.getView().getContext()).registerReceiver(mPinCancelledReceiver, stopIfilter);

        // Broadcasts that the subclass adds inside onViewCreated still get registered, because the
        // loop below runs afterwards.
        this.onViewCreated();

        if (this.getView() != null) {
            this.getView().afterLoading();
        }

        for (PMTBroadcast broadcast : broadcastList) {
            broadcast.register();
        }
    }


    public void runAsync(PMTLayoutAsyncTaskInterface pmtlati) {

        // Only one task is tracked per presenter: a new call cancels the previous one, and destroy
        // cancels the last one.
        if (asyncTask != null) {
            asyncTask.cancel(true);
        }
        asyncTask = new PMTAysncTask(pmtlati);
        // THREAD_POOL_EXECUTOR lets this task run in parallel with other AsyncTasks instead of
        // queueing serially.
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    private BroadcastReceiver mPinCancelledReceiver;

    public abstract boolean Lock();


    public void ImeiChecking(final ImeiLock.ImeiCallBack mListener){
        String title=getView().getContext().getString(R.string.progressTitle);
        String message=getView().getContext().getString(R.string.ImeiMessage);
        getView().showImeiDialog(title,message);
        // On a pass, the flag is stored and the dialog hidden. On a failure, the dialog stays up
        // with its progress hidden and a message whose "%@" is replaced by the IMEI, so "ID %@"
        // with imei "123" becomes "ID 123". mListener may be null.
        ImeiLock.ImeiCheck(getView().getContext(), Values.isDebug, new ImeiLock.ImeiCallBack() {
            @Override
            public void onImeiPass() {
                MyApplication.getContext().setisImeiPass(true);
                getView().hideImeiDialog();
                if(mListener!=null)
                    mListener.onImeiPass();

            }

            @Override
            public void onImeiNotPass(String imei) {
                MyApplication.getContext().setisImeiPass(false);
                String title = getView().getContext().getString(R.string.ImeiTitleNotPass);
                String message = getView().getContext().getString(R.string.ImeiNotPass).replace("%@",imei);
                getView().showImeiDialog(title,message);
                getView().setImeiDialogProgressVisibility(View.GONE);
                if(mListener!=null)
                    mListener.onImeiNotPass(imei);
            }
        });

    }

    public void showToast(String message){
        if(getView().getContext()!=null){
            Toast.makeText(getView().getContext(),message,Toast.LENGTH_SHORT).show();
        }
    }

    public String getResString(int resid){
        return getView().getContext().getString(resid);
    }


    /**
     * Replaces any listener set earlier; clearListeners removes it for all presenters.
     */
    public static void setListener(LifeCycleInterface mLifeCycleListener) {
        if (PresenterInterface.mLifeCycleListener != null)
            PresenterInterface.mLifeCycleListener = null;
        PresenterInterface.mLifeCycleListener = mLifeCycleListener;
    }


    public static void clearListeners() {
        mLifeCycleListener = null;
    }


    public static boolean hasListeners() {
        return mLifeCycleListener != null;
    }


    public void finish() {
        Values.getActivity(getView().getContext()).finish();

    }
}
