/*
 * Carries long-link status callbacks across a Binder boundary. A caller holding a Proxy writes
 * each callback's arguments into a Parcel after the interface token and sends it with a fixed
 * transaction code. The receiving Stub's onTransact checks the token, reads the arguments back in
 * the same order and calls its own implementation. asInterface chooses between the in-process Stub
 * and a new Proxy, so callers in the same process skip marshalling. When the remote side does not
 * handle a transaction, each Proxy method passes the call to the shared static sDefaultImpl if it
 * has been assigned.
 */
package com.lorvodex.longlink;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

/**
 * 长链状态的监听
 * <p>
 * 用于向app端同步状态：
 * <p>
 * 1、连接状态
 * <p>
 * 2、登录状态
 * <p>
 * 3、被踢下线
 */
public interface ITunnelStatusListener extends IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements ITunnelStatusListener {
        /**
         * Interface token written first into every outgoing Parcel and checked by enforceInterface
         * on receipt; both sides must use the same string, or the receiving side throws instead of
         * dispatching.
         */
        private static final String DESCRIPTOR = "com.lorvodex.longlink.ITunnelStatusListener";
        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registers this object as the local implementation for DESCRIPTOR, which is what lets
            // queryLocalInterface in asInterface hand it back directly.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.lorvodex.longlink.ITunnelStatusListener interface,
         * generating a proxy if needed.
         */
        public static ITunnelStatusListener asInterface(IBinder obj) {
            // When PatchProxy reports the call as supported, its result is returned in place of
            // the code below; the same early-return check opens most methods in this file.
            PatchProxyResult proxyResult = PatchProxy.proxy1Para(obj,null,ITunnelStatusListener.Stub.class,45549);if(proxyResult.isSupported){return (ITunnelStatusListener) proxyResult.result;}
            // A null binder yields a null listener rather than a Proxy wrapping nothing.
            if ((obj == null)) {
                return null;
            }
            // A non-null match means obj is a Stub attached in this process, so it is returned as
            // is and calls become direct Java calls with no Parcel.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ITunnelStatusListener))) {
                return ((ITunnelStatusListener) iin);
            }
            // Otherwise every call goes through a Proxy that marshals it into a Parcel and sends
            // it with transact.
            return new ITunnelStatusListener.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            PatchProxyResult proxyResult = PatchProxy.proxy0Para(this,ITunnelStatusListener.Stub.class,45553);if(proxyResult.isSupported){return (android.os.IBinder) proxyResult.result;}
            return this;
        }

        /**
         * Unpacks an incoming call: the code selects the callback, enforceInterface checks the
         * token, arguments are read in the exact order the Proxy wrote them, and writeNoException
         * marks success in the reply. Handled codes return true; any other code is passed to
         * Binder.onTransact, which returns false for unknown user codes, and that false is what
         * triggers the Proxy's default-implementation fallback.
         */
        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            PatchProxyResult proxyResult = PatchProxy.proxy4Para(code,data,reply,flags,this,ITunnelStatusListener.Stub.class,45556);if(proxyResult.isSupported){return (boolean) proxyResult.result;}
            java.lang.String descriptor = DESCRIPTOR;
            switch (code) {
                // Answers a query for which descriptor this binder serves.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_onConnectionStatusChange: {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    // Reads the host string before the status int; reading in any other order than
                    // the Proxy's writes would misinterpret the Parcel.
                    _arg0 = data.readString();
                    int _arg1;
                    _arg1 = data.readInt();
                    this.onConnectionStatusChange(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onLoginStatusChange: {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    int _arg1;
                    _arg1 = data.readInt();
                    this.onLoginStatusChange(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onKickOut: {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    this.onKickOut(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onNetworkDetectResult: {
                    data.enforceInterface(descriptor);
                    boolean _arg0;
                    // Booleans travel as an int, so any non-zero value reads as true, matching the
                    // Proxy's 1/0 encoding.
                    _arg0 = (0 != data.readInt());
                    this.onNetworkDetectResult(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onServerTimeChange: {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    long _arg1;
                    // The time is read as a 64-bit long to match writeLong on the sending side.
                    _arg1 = data.readLong();
                    this.onServerTimeChange(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Client-side implementation that forwards each callback to mRemote and blocks until the
         * reply arrives.
         */
        public static class Proxy implements ITunnelStatusListener {
            /**
             * Shared fallback for every Proxy of this interface; while it is null, an unhandled
             * transaction simply falls through to readException.
             */
            public static ITunnelStatusListener sDefaultImpl;

            public android.os.IBinder mRemote;

            public Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public void onConnectionStatusChange(String host, int status) throws RemoteException {
                if (PatchProxy.proxyVoid2Para(host,status,this,ITunnelStatusListener.Stub.Proxy.class,45509))return;
                // Parcels are taken from a pool and handed back by recycle in the finally block,
                // so they are released on every path, including the early fallback return and a
                // thrown RemoteException.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    // The token must come first because the Stub's enforceInterface reads it
                    // before any argument.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(host);
                    _data.writeInt(status);
                    // Flags of 0 make this a two-way call, so the caller waits until the remote
                    // onTransact has finished.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onConnectionStatusChange, _data, _reply, 0);
                    // transact returns false when the remote did not handle the code; the call
                    // then goes to the default implementation and the reply is never read.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onConnectionStatusChange(host, status);
                        return;
                    }
                    // Rethrows locally any exception the Stub recorded in the reply; after
                    // writeNoException it returns normally.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onLoginStatusChange(String ip, int code) throws RemoteException {
                if (PatchProxy.proxyVoid2Para(ip,code,this,ITunnelStatusListener.Stub.Proxy.class,45512))return;
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(ip);
                    _data.writeInt(code);
                    // Same pattern as onConnectionStatusChange: ip then code, under its own
                    // transaction code.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onLoginStatusChange, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onLoginStatusChange(ip, code);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onKickOut(String ip) throws RemoteException {
                if (PatchProxy.proxyVoid1Para(ip,this,ITunnelStatusListener.Stub.Proxy.class,45515))return;
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(ip);
                    // Only the ip string is sent, so the Stub reads exactly one string for this
                    // code.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onKickOut, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onKickOut(ip);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onNetworkDetectResult(boolean netWorkOk) throws RemoteException {
                if (PatchProxy.proxyVoid1Para(netWorkOk,this,ITunnelStatusListener.Stub.Proxy.class,45518))return;
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Encodes the boolean as 1 for true and 0 for false, since it is written as an
                    // int.
                    _data.writeInt(((netWorkOk) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onNetworkDetectResult, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onNetworkDetectResult(netWorkOk);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onServerTimeChange(String host, long time) throws RemoteException {
                if (PatchProxy.proxyVoid2Para(host,time,this,ITunnelStatusListener.Stub.Proxy.class,45521))return;
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(host);
                    // writeLong keeps the full 64-bit time, and the Stub reads it with readLong.
                    _data.writeLong(time);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onServerTimeChange, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onServerTimeChange(host, time);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public android.os.IBinder asBinder() {
                PatchProxyResult proxyResult = PatchProxy.proxy0Para(this,ITunnelStatusListener.Stub.Proxy.class,45505);if(proxyResult.isSupported){return (android.os.IBinder) proxyResult.result;}
                // Returns the wrapped binder rather than this object, so the Proxy can be passed
                // over Binder again or compared with the binder it came from.
                return mRemote;
            }
        }

        /**
         * Codes count up from FIRST_CALL_TRANSACTION in method order, for example onKickOut is
         * FIRST_CALL_TRANSACTION + 2; both sides rely on this numbering, so reordering or
         * inserting an entry changes which callback a code reaches.
         */
        static final int TRANSACTION_onConnectionStatusChange = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onLoginStatusChange = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onKickOut = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onNetworkDetectResult = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_onServerTimeChange = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);

        /**
         * Reads the Proxy's static fallback, which is null until something assigns sDefaultImpl.
         */
        public static com.lorvodex.longlink.ITunnelStatusListener getDefaultImpl() {
            PatchProxyResult proxyResult = PatchProxy.proxy0Para(null,ITunnelStatusListener.Stub.class,45566);if(proxyResult.isSupported){return (com.lorvodex.longlink.ITunnelStatusListener) proxyResult.result;}
            return Stub.Proxy.sDefaultImpl;
        }
    }

    public void onConnectionStatusChange(String host, int status) throws android.os.RemoteException;


    public void onLoginStatusChange(String ip, int code) throws android.os.RemoteException;


    public void onKickOut(String ip) throws android.os.RemoteException;

    /**
     * 网络是否正常
     */
    public void onNetworkDetectResult(boolean netWorkOk) throws android.os.RemoteException;

    /**
     * server时间变更回调
     */
    public void onServerTimeChange(String host, long time) throws android.os.RemoteException;

    /**
     * Callbacks that do nothing and an asBinder that returns null, so an instance has no binder to
     * send to another process.
     */
    class Default implements ITunnelStatusListener {
        @Override
        public void onConnectionStatusChange(String host, int status) throws android.os.RemoteException {
        }

        @Override
        public void onLoginStatusChange(String ip, int code) throws android.os.RemoteException {
        }

        @Override
        public void onKickOut(String ip) throws android.os.RemoteException {
        }

        @Override
        public void onNetworkDetectResult(boolean netWorkOk) throws android.os.RemoteException {
        }

        @Override
        public void onServerTimeChange(String host, long time) throws android.os.RemoteException {
        }

        @Override
        public android.os.IBinder asBinder() {
            PatchProxyResult proxyResult = PatchProxy.proxy0Para(this,ITunnelStatusListener.Default.class,45491);if(proxyResult.isSupported){return (android.os.IBinder) proxyResult.result;}
            return null;
        }
    }
}
