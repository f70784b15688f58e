/*
 * Defines a two-method callback that crosses process boundaries over Binder: onSuccess delivers a
 * Result, and onFailed delivers an error code and a message. A caller turns an IBinder into an
 * ICallback with Stub.asInterface, which gives the local object when the binder lives in the same
 * process and a Proxy otherwise. Proxy writes each call's arguments into a Parcel under the
 * interface descriptor and transacts. Stub.onTransact on the receiving side reads them back in the
 * same order and invokes the implementation. When a transaction is not handled and a default
 * implementation is set, Proxy sends the call there instead.
 */
package com.lorvodex.longlink;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public interface ICallback extends android.os.IInterface {
    public void onSuccess(com.lorvodex.longlink.message.Result result) throws android.os.RemoteException;

    public void onFailed(int code, String msg) throws android.os.RemoteException;

    public abstract static class Stub extends android.os.Binder implements com.lorvodex.longlink.ICallback {
        /**
         * Every Proxy call writes this first, and onTransact checks it with enforceInterface, so
         * both sides must use the same string.
         */
        private static final java.lang.String DESCRIPTOR = "com.lorvodex.longlink.ICallback";
        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION; sender and receiver must agree on them,
         * so renumbering breaks existing peers.
         */
        static final int TRANSACTION_onSuccess = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onFailed = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);

        /**
         * attachInterface registers this object under DESCRIPTOR, which lets queryLocalInterface
         * in asInterface find it and skip the Proxy.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the same-process ICallback when queryLocalInterface
         * finds one under DESCRIPTOR, and otherwise a new Proxy that forwards calls through obj.
         */
        public static com.lorvodex.longlink.ICallback asInterface(android.os.IBinder obj) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy1Para(obj, null, ICallback.Stub.class, 45111);
            if (patchProxyResult.isSupported) {
                return (ICallback) patchProxyResult.result;
            }
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ICallback))) {
                return ((ICallback) iin);
            }
            return new Proxy(obj);
        }

        public android.os.IBinder asBinder() {
            PatchProxyResult patchProxyResult = PatchProxy.proxy0Para(this, ICallback.Stub.class, 45112);
            if (patchProxyResult.isSupported) {
                return (android.os.IBinder) patchProxyResult.result;
            }
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            PatchProxyResult patchProxyResult = PatchProxy.proxy4Para(new Integer(code), data, reply,
                    new Integer(flags), this, ICallback.Stub.class, 45114);
            if (patchProxyResult.isSupported) {
                return (Boolean) patchProxyResult.result;
            }
            switch (code) {
                // Answers an interface query with the descriptor, so the remote side can learn
                // which interface this binder implements.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    com.lorvodex.longlink.message.Result _arg0;
                    // A leading int marks whether a Result follows: a nonzero value means one is
                    // read through Result.CREATOR, and zero means onSuccess receives null.
                    if ((0 != data.readInt())) {
                        _arg0 = com.lorvodex.longlink.message.Result.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onSuccess(_arg0);
                    // Writing no exception lets the caller's readException return normally.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onFailed: {
                    // Reads the code and then the message, the order in which Proxy.onFailed
                    // writes them.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    String _arg1;
                    _arg1 = data.readString();
                    this.onFailed(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Codes this interface does not define are handed to Binder.onTransact.
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy implements com.lorvodex.longlink.ICallback {
            public android.os.IBinder mRemote;

            public Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            public android.os.IBinder asBinder() {
                PatchProxyResult patchProxyResult = PatchProxy.proxy0Para(this, ICallback.Stub.Proxy.class, 45091);
                if (patchProxyResult.isSupported) {
                    return (android.os.IBinder) patchProxyResult.result;
                }
                return mRemote;
            }

            @Override
            public void onSuccess(com.lorvodex.longlink.message.Result result) throws android.os.RemoteException {
                if (PatchProxy.proxyVoid1Para(result, this, ICallback.Stub.Proxy.class, 45094)) {
                    return;
                }
                // Both parcels come from the pool and are recycled in finally on every path,
                // including the early return to the default implementation.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes 1 and then the Result body, or only 0 for null, matching the flag
                    // check in onTransact.
                    if ((result != null)) {
                        _data.writeInt(1);
                        result.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags of 0 make this a blocking two-way call, so a reply is read afterwards;
                    // a false status with a default implementation set sends the call there
                    // instead.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onSuccess, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onSuccess(result);
                        return;
                    }
                    // Rethrows an exception recorded by the receiving side, or returns quietly
                    // after writeNoException.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onFailed(int code, String msg) throws android.os.RemoteException {
                if (PatchProxy.proxyVoid2Para(new Integer(code), msg, this, ICallback.Stub.Proxy.class, 45097)) {
                    return;
                }
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(code);
                    _data.writeString(msg);
                    // Same flags and fallback as onSuccess; code and message are written in the
                    // order onTransact reads them.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onFailed, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onFailed(code, msg);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Fallback target used when transact returns false; while it is null, such calls go on
             * to readException.
             */
            public static com.lorvodex.longlink.ICallback sDefaultImpl;
        }

        /**
         * Returns Proxy.sDefaultImpl, which may be null.
         */
        public static com.lorvodex.longlink.ICallback getDefaultImpl() {
            PatchProxyResult patchProxyResult = PatchProxy.proxy0Para(null, ICallback.Stub.class, 45121);
            if (patchProxyResult.isSupported) {
                return (com.lorvodex.longlink.ICallback) patchProxyResult.result;
            }
            return Stub.Proxy.sDefaultImpl;
        }
    }

    /**
     * No-op implementation: both callbacks ignore their arguments, and asBinder returns null, so
     * it is tied to no binder.
     */
    class Default implements com.lorvodex.longlink.ICallback {

        @Override
        public void onSuccess(com.lorvodex.longlink.message.Result result) throws android.os.RemoteException {

        }

        @Override
        public void onFailed(int code, String msg) throws android.os.RemoteException {

        }

        @Override
        public android.os.IBinder asBinder() {
            PatchProxyResult patchProxyResult = PatchProxy.proxy0Para(this, ICallback.Default.class, 45085);
            if (patchProxyResult.isSupported) {
                return (android.os.IBinder) patchProxyResult.result;
            }
            return null;
        }
    }
}
