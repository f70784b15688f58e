/*
 * Defines a Binder callback that reports start, finish, messages, warnings, errors and fatal
 * errors across processes. A receiver extends Stub, whose onTransact unpacks each incoming Parcel
 * and calls the matching method. A caller gets the interface through asInterface, which returns
 * the local object in the same process and otherwise wraps the IBinder in Proxy. Proxy writes the
 * interface token and the arguments, makes a blocking transact with a fixed code, and rethrows any
 * exception the other side recorded. Both ends must agree on the TRANSACTION_ codes and on
 * encoding a nullable RemoteErrorMsg as an int flag followed by its fields.
 */
package com.lorvodex.v8runtime;

import android.os.IBinder;
import android.os.Parcel;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.v8runtime.entity.RemoteErrorMsg;

public interface IRedRemoteV8Callback extends android.os.IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements com.lorvodex.v8runtime.IRedRemoteV8Callback {
        /**
         * Written as the interface token by every Proxy call and checked by enforceInterface in
         * onTransact, so both ends must use the same string.
         */
        private static final java.lang.String DESCRIPTOR = "com.lorvodex.v8runtime.IRedRemoteV8Callback";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface find it, which is
            // how asInterface skips Proxy for callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.lorvodex.v8runtime.IRedRemoteV8Callback interface,
         * generating a proxy if needed.
         */
        public static com.lorvodex.v8runtime.IRedRemoteV8Callback asInterface(android.os.IBinder obj) {
            PatchProxyResult result = PatchProxy.proxy1Para(obj, null, Stub.class, 26820);
            if (result.isSupported) {
                return (IRedRemoteV8Callback) result.result;
            }
            // A null binder yields null rather than a Proxy.
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A local match is returned directly, so calls in the same process are plain method
            // calls with no Parcel marshalling.
            if (((iin != null) && (iin instanceof com.lorvodex.v8runtime.IRedRemoteV8Callback))) {
                return ((com.lorvodex.v8runtime.IRedRemoteV8Callback) iin);
            }
            // Any other binder is wrapped, so each call on it is sent through transact.
            return new com.lorvodex.v8runtime.IRedRemoteV8Callback.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            PatchProxyResult result = PatchProxy.proxy0Para(this, Stub.class, 26821);
            if (result.isSupported) {
                return (IBinder) result.result;
            }
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            PatchProxyResult result = PatchProxy.proxy4Para(new Integer(code), data, reply, new Integer(flags), this, Stub.class, 26822);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
            // Returning true marks the code as handled; writeNoException is written only after the
            // callback returns, so the caller's readException then returns normally.
            switch (code) {
                // Answers the descriptor query without checking an interface token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onStart: {
                    // enforceInterface reads the token Proxy wrote first and throws
                    // SecurityException if it is not DESCRIPTOR, so the arguments that follow are
                    // read only for a matching caller.
                    data.enforceInterface(DESCRIPTOR);
                    this.onStart();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onFinish: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onFinish();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    // Read in the order Proxy.onMessage wrote it; a null string sent with
                    // writeString comes back as null.
                    _arg0 = data.readString();
                    this.onMessage(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onError: {
                    data.enforceInterface(DESCRIPTOR);
                    com.lorvodex.v8runtime.entity.RemoteErrorMsg _arg0;
                    // A leading 0 means the sender passed null; any other value means a
                    // RemoteErrorMsg follows and is rebuilt by its CREATOR. onWarning and
                    // onFatalError use the same layout.
                    if ((0 != data.readInt())) {
                        _arg0 = com.lorvodex.v8runtime.entity.RemoteErrorMsg.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onError(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onWarning: {
                    data.enforceInterface(DESCRIPTOR);
                    com.lorvodex.v8runtime.entity.RemoteErrorMsg _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = com.lorvodex.v8runtime.entity.RemoteErrorMsg.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onWarning(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onFatalError: {
                    data.enforceInterface(DESCRIPTOR);
                    com.lorvodex.v8runtime.entity.RemoteErrorMsg _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = com.lorvodex.v8runtime.entity.RemoteErrorMsg.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onFatalError(_arg0);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Other codes go to Binder.onTransact, which handles the remaining system
                    // codes and returns false otherwise; the Proxy side then sees false from
                    // transact.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Caller-side implementation: each method packs its arguments into a Parcel and blocks on
         * remote.transact until the other side replies.
         */
        public static class Proxy implements com.lorvodex.v8runtime.IRedRemoteV8Callback {
            /**
             * The binder every call is sent to; asBinder returns it unchanged.
             */
            public IBinder remote;

            public Proxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void onStart() throws android.os.RemoteException {
                if (PatchProxy.proxyVoid0Para(this, Proxy.class, 26813)) {
                    return;
                }
                // Both Parcels come from the pool and are recycled in the finally block, even when
                // transact or readException throws.
                android.os.Parcel data = Parcel.obtain();
                android.os.Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 makes this a two-way call that waits for the reply.
                    boolean _status = remote.transact(Stub.TRANSACTION_onStart, data, reply, 0);
                    // transact returns false when the other side did not handle the code; only
                    // then, and only if sDefaultImpl is set, the call runs on that local object
                    // and no reply is read.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onStart();
                        return;
                    }
                    // Rethrows an exception the other side recorded in reply; after
                    // writeNoException it returns without throwing.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onFinish() throws android.os.RemoteException {
                if (PatchProxy.proxyVoid0Para(this, Proxy.class, 26815)) {
                    return;
                }
                android.os.Parcel data = Parcel.obtain();
                android.os.Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = remote.transact(Stub.TRANSACTION_onFinish, data, reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onFinish();
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onMessage(java.lang.String message) throws android.os.RemoteException {
                if (PatchProxy.proxyVoid1Para(message, this, Proxy.class, 26817)) {
                    return;
                }
                android.os.Parcel data = Parcel.obtain();
                android.os.Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The token goes first and the message after it, matching the order onTransact
                    // reads them.
                    data.writeString(message);
                    boolean _status = remote.transact(Stub.TRANSACTION_onMessage, data, reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onMessage(message);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onError(com.lorvodex.v8runtime.entity.RemoteErrorMsg remoteErrorMsg) throws android.os.RemoteException {
                if (PatchProxy.proxyVoid1Para(remoteErrorMsg, this, Proxy.class, 26816)) {
                    return;
                }
                android.os.Parcel data = Parcel.obtain();
                android.os.Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the flag the receiver checks: 1 followed by the object's fields, or 0
                    // alone for null.
                    if ((remoteErrorMsg != null)) {
                        data.writeInt(1);
                        remoteErrorMsg.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    boolean _status = remote.transact(Stub.TRANSACTION_onError, data, reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onError(remoteErrorMsg);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onWarning(com.lorvodex.v8runtime.entity.RemoteErrorMsg remoteErrorMsg) throws android.os.RemoteException {
                if (PatchProxy.proxyVoid1Para(remoteErrorMsg, this, Proxy.class, 26814)) {
                    return;
                }
                android.os.Parcel data = Parcel.obtain();
                android.os.Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if ((remoteErrorMsg != null)) {
                        data.writeInt(1);
                        remoteErrorMsg.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    boolean _status = remote.transact(Stub.TRANSACTION_onWarning, data, reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onWarning(remoteErrorMsg);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onFatalError(com.lorvodex.v8runtime.entity.RemoteErrorMsg remoteErrorMsg) throws android.os.RemoteException {
                // Same marshalling as onError, but sent with TRANSACTION_onFatalError so the
                // receiver dispatches it to onFatalError.
                android.os.Parcel data = Parcel.obtain();
                android.os.Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if ((remoteErrorMsg != null)) {
                        data.writeInt(1);
                        remoteErrorMsg.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    boolean _status = remote.transact(Stub.TRANSACTION_onFatalError, data, reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onFatalError(remoteErrorMsg);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public android.os.IBinder asBinder() {
                PatchProxyResult result = PatchProxy.proxy0Para(this, Proxy.class, 26811);
                if (result.isSupported) {
                    return (IBinder) result.result;
                }
                return remote;
            }

            /**
             * Fallback consulted when transact reports an unhandled code; while it is null, such a
             * call goes on to reply.readException.
             */
            public static com.lorvodex.v8runtime.IRedRemoteV8Callback sDefaultImpl;
        }

        /**
         * Each code is FIRST_CALL_TRANSACTION plus an offset that does not follow method
         * declaration order, for example onError is +3. Stub and Proxy share these constants, and
         * a peer in another process must use the same value for each method.
         */
        static final int TRANSACTION_onStart = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onWarning = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onFinish = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onError = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_onMessage = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_onFatalError = (IBinder.FIRST_CALL_TRANSACTION + 5);

        /**
         * Returns Proxy.sDefaultImpl, the fallback Proxy uses when transact reports an unhandled
         * code.
         */
        public static com.lorvodex.v8runtime.IRedRemoteV8Callback getDefaultImpl() {
            PatchProxyResult result = PatchProxy.proxy0Para(null, Stub.class, 26824);
            if (result.isSupported) {
                return (IRedRemoteV8Callback) result.result;
            }
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Through Proxy, each callback throws RemoteException when the binder transaction fails, for
     * example after the other process has died.
     */
    void onStart() throws android.os.RemoteException;

    void onFinish() throws android.os.RemoteException;

    /**
     * A null message is carried across as null.
     */
    void onMessage(java.lang.String message) throws android.os.RemoteException;

    /**
     * remoteErrorMsg may be null; the flag written before it in the Parcel preserves that on the
     * receiving side.
     */
    void onError(com.lorvodex.v8runtime.entity.RemoteErrorMsg remoteErrorMsg) throws android.os.RemoteException;

    void onWarning(com.lorvodex.v8runtime.entity.RemoteErrorMsg remoteErrorMsg) throws android.os.RemoteException;

    void onFatalError(com.lorvodex.v8runtime.entity.RemoteErrorMsg remoteErrorMsg) throws android.os.RemoteException;

    /**
     * Every callback does nothing, so a subclass can override only the ones it needs.
     */
    class Default implements IRedRemoteV8Callback {
        @Override
        public void onStart() throws android.os.RemoteException {
        }

        @Override
        public void onFinish() throws android.os.RemoteException {
        }

        @Override
        public void onMessage(java.lang.String message) throws android.os.RemoteException {
        }

        @Override
        public void onError(com.lorvodex.v8runtime.entity.RemoteErrorMsg remoteErrorMsg) throws android.os.RemoteException {
        }

        @Override
        public void onWarning(com.lorvodex.v8runtime.entity.RemoteErrorMsg remoteErrorMsg) throws android.os.RemoteException {
        }

        @Override
        public void onFatalError(com.lorvodex.v8runtime.entity.RemoteErrorMsg remoteErrorMsg) throws android.os.RemoteException {
        }

        /**
         * Returns null, since Default is not backed by any binder.
         */
        @Override
        public android.os.IBinder asBinder() {
            PatchProxyResult result = PatchProxy.proxy0Para(this, Default.class, 26808);
            if (result.isSupported) {
                return (IBinder) result.result;
            }
            return null;
        }
    }
}
