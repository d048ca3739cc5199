/*
 * Each call is wrapped as a Call object and either runs at once on the connected stub or is held
 * in mPending, which onServiceConnected drains in order. mService is set and cleared by the
 * connection callbacks and by disConnectService. mBound records whether bindService last
 * succeeded, so a failed bind is retried by the next getInstance.
 */
package com.ralvazo.downloader.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.ralvazo.downloader.aidl.IDownloadService;
import com.ralvazo.downloader.bean.DownloadBookBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's one link to the download service: getInstance binds it (again after
 * disConnectService), and each task call goes to it; calls made before the service is connected
 * wait and are handed on once it is.
 */
public class ServiceManager {

    private static ServiceManager mInstance;

    /**
     * Application context, so the static instance keeps no activity alive.
     */
    private final Context mContext;
    private IDownloadService mService;
    private boolean mBound;
    /**
     * Calls made while no service is connected, kept in call order. Nothing clears them on
     * disconnect, so they run at the next connection.
     */
    private final List<Call> mPending = new ArrayList<>();

    private interface Call {
        void run(IDownloadService service) throws RemoteException;
    }

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            mService = IDownloadService.Stub.asInterface(binder);
            // asInterface gives null for a null binder, and the pending calls then stay queued.
            if (mService == null) {
                return;
            }
            // The list is copied and cleared before the loop, so call() can add to mPending
            // without the loop walking a list it changes.
            List<Call> calls = new ArrayList<>(mPending);
            mPending.clear();
            for (Call call : calls) {
                call(call);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Later calls queue again until the system reconnects the service and
            // onServiceConnected runs once more.
            mService = null;
        }
    };

    private ServiceManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized ServiceManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ServiceManager(context);
        }
        mInstance.connect();
        return mInstance;
    }

    private void connect() {
        if (!mBound) {
            mBound = mContext.bindService(new Intent(mContext, DownloadService.class), mConnection, Context.BIND_AUTO_CREATE);
        }
    }

    public Context getContext() {
        return mContext;
    }

    private void call(Call call) {
        if (mService == null) {
            mPending.add(call);
            return;
        }
        try {
            call.run(mService);
        } catch (RemoteException e) {
            Log.e("debug_pmt", "download service: " + e.getMessage());
        }
    }

    public void addTask(final DownloadBookBean book) {
        call(new Call() {
            public void run(IDownloadService service) throws RemoteException {
                service.addTask(book);
            }
        });
    }

    public void pauseTask(final DownloadBookBean book) {
        call(new Call() {
            public void run(IDownloadService service) throws RemoteException {
                service.pauseTask(book);
            }
        });
    }

    public void deleteTask(final DownloadBookBean book) {
        call(new Call() {
            public void run(IDownloadService service) throws RemoteException {
                service.deleteTask(book);
            }
        });
    }

    public void continueTask(final DownloadBookBean book) {
        call(new Call() {
            public void run(IDownloadService service) throws RemoteException {
                service.continueTask(book);
            }
        });
    }

    /**
     * Unbinds the service; the next getInstance binds it again. Running downloads go on while
     * the service lives.
     */
    public void disConnectService() {
        if (mBound) {
            mBound = false;
            // Cleared at once, because no callback follows an unbind. Calls made from now on wait
            // for the next getInstance and connection.
            mService = null;
            try {
                mContext.unbindService(mConnection);
            } catch (Exception e) {
                Log.e("debug_pmt", "disConnectService: " + e.getMessage());
            }
        }
    }
}
