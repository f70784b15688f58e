/*
 * Lets one process fetch a ClientInfo from another over Binder. A Proxy sends a request that
 * carries only the interface token, and the Stub's onTransact calls getClientInfo and writes the
 * result back behind a presence flag so that null survives the trip. asInterface returns the Stub
 * itself for binders attached in this process and wraps other binders in a Proxy. An unhandled
 * transaction falls back to the shared static sDefaultImpl when it is set.
 */
package com.lorvodex.longlink.client;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public interface IClientInfoProvider extends IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements IClientInfoProvider {

        /**
         * Token that the Proxy writes and enforceInterface checks; both sides must agree on it.
         */
        private static final String DESCRIPTOR = "com.lorvodex.longlink.client.IClientInfoProvider";
        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.lorvodex.longlink.client.IClientInfoProvider interface,
         * generating a proxy if needed.
         */
        public static IClientInfoProvider asInterface(IBinder obj) {
            // A supported PatchProxy result replaces the lookup below, as in the other methods
            // here.
            PatchProxyResult proxyResult = PatchProxy.proxy1Para(obj,null,IClientInfoProvider.Stub.class,45606);if(proxyResult.isSupported){return (IClientInfoProvider) proxyResult.result;}
            if ((obj == null)) {
                return null;
            }
            // A match means the binder is a Stub attached in this process, so no Proxy or Parcel
            // is needed.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IClientInfoProvider))) {
                return ((IClientInfoProvider) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            PatchProxyResult proxyResult = PatchProxy.proxy0Para(this,IClientInfoProvider.Stub.class,45609);if(proxyResult.isSupported){return (android.os.IBinder) proxyResult.result;}
            return this;
        }

        /**
         * Handles INTERFACE_TRANSACTION and TRANSACTION_getClientInfo; any other code is passed to
         * Binder.onTransact, whose false result for unknown user codes is what makes the Proxy use
         * its fallback.
         */
        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            PatchProxyResult proxyResult = PatchProxy.proxy4Para(code,data,reply,flags,this,IClientInfoProvider.Stub.class,45610);if(proxyResult.isSupported){return (boolean) proxyResult.result;}
            String descriptor = DESCRIPTOR;
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case Stub.TRANSACTION_getClientInfo: {
                    // The method takes no arguments, so after the token check nothing else is read
                    // from data.
                    data.enforceInterface(descriptor);
                    ClientInfo _result = this.getClientInfo();
                    reply.writeNoException();
                    // A leading int tells null (0) apart from a present object (1) followed by its
                    // fields; the Proxy reads this flag before calling CREATOR.
                    if ((_result != null)) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE tells writeToParcel the object is being
                        // returned from a call.
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy implements IClientInfoProvider {
            /**
             * Shared fallback for every Proxy; while null, an unhandled transaction continues to
             * readException and flag parsing.
             */
            public static IClientInfoProvider sDefaultImpl;

            public IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public ClientInfo getClientInfo() throws RemoteException {
                PatchProxyResult proxyResult = PatchProxy.proxy0Para(this,IClientInfoProvider.Stub.Proxy.class,45592);if(proxyResult.isSupported){return (com.lorvodex.longlink.client.ClientInfo) proxyResult.result;}
                // Both parcels are recycled in finally, including when the fallback returns early
                // or readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                ClientInfo _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getClientInfo, _data, _reply, 0);
                    // The default implementation's result is returned as is, and _reply is never
                    // read on this path.
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getClientInfo();
                    }
                    _reply.readException();
                    // Zero means the remote returned null; any other value means a ClientInfo
                    // follows in the reply.
                    if ((0 != _reply.readInt())) {
                        // CREATOR must read fields in the same order that ClientInfo.writeToParcel
                        // wrote them.
                        _result = com.lorvodex.longlink.client.ClientInfo.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public IBinder asBinder() {
                PatchProxyResult proxyResult = PatchProxy.proxy0Para(this,IClientInfoProvider.Stub.Proxy.class,45588);if(proxyResult.isSupported){return (android.os.IBinder) proxyResult.result;}
                return mRemote;
            }
        }

        /**
         * The only call code, equal to FIRST_CALL_TRANSACTION; the Stub and Proxy must both use
         * it.
         */
        static final int TRANSACTION_getClientInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

        public static IClientInfoProvider getDefaultImpl() {
            PatchProxyResult proxyResult = PatchProxy.proxy0Para(null,IClientInfoProvider.Stub.class,45613);if(proxyResult.isSupported){return (com.lorvodex.longlink.client.IClientInfoProvider) proxyResult.result;}
            return Proxy.sDefaultImpl;
        }
    }

    public ClientInfo getClientInfo() throws RemoteException;

    /**
     * Returns null both for the info and for its binder, so a caller falling back to it receives
     * no ClientInfo.
     */
    class Default implements IClientInfoProvider {
        @Override
        public ClientInfo getClientInfo() throws RemoteException {
            PatchProxyResult proxyResult = PatchProxy.proxy0Para(this,IClientInfoProvider.Default.class,45574);if(proxyResult.isSupported){return (com.lorvodex.longlink.client.ClientInfo) proxyResult.result;}
            return null;
        }

        @Override
        public android.os.IBinder asBinder() {
            PatchProxyResult proxyResult = PatchProxy.proxy0Para(this,IClientInfoProvider.Default.class,45575);if(proxyResult.isSupported){return (android.os.IBinder) proxyResult.result;}
            return null;
        }
    }
}
