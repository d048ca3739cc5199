/*
 * Defines a binder interface through which clients ask a download service to add, pause, delete or
 * continue the download of a DownloadBookBean, with each call carrying one book. A caller wraps an
 * IBinder through Stub.asInterface and gets either the service object itself (same process) or a
 * Proxy. The Proxy writes the interface token, a presence flag and the book into a Parcel and
 * sends it under a fixed transaction code. Stub.onTransact on the service side checks the token,
 * rebuilds the book through DownloadBookBean.CREATOR and calls the matching abstract method. If a
 * transaction is not handled, the Proxy hands the call to a process-wide default implementation
 * when one has been set.
 */
package com.ralvazo.downloader.aidl;

import android.os.IBinder;

import com.ralvazo.downloader.bean.DownloadBookBean;

/**
 * Methods are declared to throw RemoteException because a call may cross a process boundary
 * through the Proxy.
 */
public interface IDownloadService extends android.os.IInterface {
    /**
     * Default implementation for IDownloadService.
     */
    public static class Default implements IDownloadService {
        /**
         * Default implements every method as a no-op, so it can act as a fallback or base class
         * without a real service behind it.
         */
        @Override
        public IBinder asBinder() {
            // Default has no binder of its own, so there is nothing to return here.
            return null;
        }

        @Override
        public void addTask(DownloadBookBean book) throws android.os.RemoteException {

        }

        @Override
        public void pauseTask(DownloadBookBean book) throws android.os.RemoteException {

        }

        @Override
        public void deleteTask(DownloadBookBean book) throws android.os.RemoteException {

        }

        @Override
        public void continueTask(DownloadBookBean book) throws android.os.RemoteException {

        }
    }

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements IDownloadService {
        /**
         * The same descriptor is written as the interface token by the Proxy and checked by
         * onTransact, so both sides must agree on it or enforceInterface rejects the call.
         */
        private static final String DESCRIPTOR = "com.ralvazo.downloader.aidl.IDownloadService";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface find it later,
            // which is how asInterface recognizes a same-process binder.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.ralvazo.downloader.aidl.IDownloadService interface,
         * generating a proxy if needed.
         */
        public static IDownloadService asInterface(android.os.IBinder obj) {
            // A null binder gives a null interface rather than a Proxy around nothing.
            if ((obj == null)) {
                return null;
            }
            // A non-null result means the binder lives in this process, so calls can go straight
            // to the object without parceling.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IDownloadService))) {
                return ((IDownloadService) iin);
            }
            // Any other binder is remote, so every call is marshalled through a new Proxy.
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        /**
         * Dispatches an incoming transaction by its code; each call case reads its arguments in
         * exactly the order the Proxy wrote them.
         */
        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            DownloadBookBean _arg0;
            switch (code) {
                // Answers the framework's descriptor query without requiring an interface token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                // Each call case reads a presence int first: 0 means the caller passed null and
                // the method gets null, any other value means a parcelled book follows.
                case TRANSACTION_addTask: {
                    data.enforceInterface(DESCRIPTOR);
                    _arg0 = null;
                    if ((0 != data.readInt())) {
                        _arg0 = DownloadBookBean.CREATOR.createFromParcel(data);
                    }
                    // Any exception thrown here propagates out of onTransact instead of being
                    // written into the reply.
                    this.addTask(_arg0);
                    // Marks the reply as successful so the Proxy's readException returns normally.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_pauseTask: {
                    data.enforceInterface(DESCRIPTOR);
                    _arg0 = null;
                    if ((0 != data.readInt())) {
                        _arg0 = DownloadBookBean.CREATOR.createFromParcel(data);
                    }
                    this.pauseTask(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_deleteTask: {
                    data.enforceInterface(DESCRIPTOR);
                    _arg0 = null;
                    if ((0 != data.readInt())) {
                        _arg0 = DownloadBookBean.CREATOR.createFromParcel(data);
                    }
                    this.deleteTask(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_continueTask: {
                    data.enforceInterface(DESCRIPTOR);
                    _arg0 = null;
                    if ((0 != data.readInt())) {
                        _arg0 = DownloadBookBean.CREATOR.createFromParcel(data);
                    }
                    this.continueTask(_arg0);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Unknown codes go to Binder's own handling, which reports them as not
                    // handled.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IDownloadService {
            /**
             * Static, so one fallback is shared by all Proxy instances in the process; it is set
             * only through Stub.setDefaultImpl.
             */
            public static IDownloadService sDefaultImpl;
            /**
             * The remote binder that every transaction is sent to.
             */
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * ########## Service internal interface ##########
             */
            @Override
            public void addTask(final DownloadBookBean book) throws android.os.RemoteException {
                // Parcels are taken from the platform pool and must be returned through recycle,
                // which the finally block does on every path.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    // The token must come first because onTransact calls enforceInterface before
                    // reading anything else.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes 1 plus the book or a lone 0, the presence flag that onTransact reads
                    // back to tell a null argument from a real one.
                    if ((book != null)) {
                        _data.writeInt(1);
                        book.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags 0 makes this a two-way call, so the thread waits for the reply.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_addTask, _data, _reply, 0);
                    // A false result means the remote side did not handle the code; the call then
                    // goes to the default implementation if one is set, and otherwise returns
                    // without error.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().addTask(book);
                        return;
                    }
                    // Rethrows on this side any exception the service recorded in the reply.
                    _reply.readException();
                } finally {
                    // Runs after the early return above too, so both parcels are recycled on every
                    // exit.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * pauseTask, deleteTask and continueTask follow the same write, transact, fallback and
             * recycle sequence as addTask, differing only in transaction code.
             */
            @Override
            public void pauseTask(final DownloadBookBean book) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((book != null)) {
                        _data.writeInt(1);
                        book.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_pauseTask, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().pauseTask(book);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void deleteTask(final DownloadBookBean book) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((book != null)) {
                        _data.writeInt(1);
                        book.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_deleteTask, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().deleteTask(book);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void continueTask(final DownloadBookBean book) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((book != null)) {
                        _data.writeInt(1);
                        book.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_continueTask, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().continueTask(book);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Codes are numbered upward from FIRST_CALL_TRANSACTION in declaration order; Proxy and
         * onTransact must use the same table, so reordering changes the wire protocol.
         */
        static final int TRANSACTION_addTask = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_pauseTask = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_deleteTask = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_continueTask = (IBinder.FIRST_CALL_TRANSACTION + 3);

        public static boolean setDefaultImpl(IDownloadService impl) {
            // Only the first non-null implementation is kept; later calls return false.
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Get the default implementation of IDownloadService.
         */
        public static IDownloadService getDefaultImpl() {
            // Returns null until setDefaultImpl has stored a non-null implementation.
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * ########## Service internal interface ##########
     */
    public void addTask(final DownloadBookBean book) throws android.os.RemoteException;

    public void pauseTask(final DownloadBookBean book) throws android.os.RemoteException;

    public void deleteTask(final DownloadBookBean book) throws android.os.RemoteException;

    public void continueTask(final DownloadBookBean book) throws android.os.RemoteException;
}
