/*
 * Defines a Binder contract that notifies a listener, possibly in another process, that a room's
 * status changed, carrying one RoomStatusMessage. Proxy writes a presence marker and the message
 * under code 1. Stub.onTransact reads them back, rebuilds the message with
 * RoomStatusMessage.CREATOR and calls onRoomStatusChange. asInterface returns the local listener
 * in the same process and a Proxy otherwise. The caller blocks until the listener returns, and
 * readException rethrows any exception the listener side reported.
 */
package com.lorvodex.longlink;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.lorvodex.longlink.message.RoomStatusMessage;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public interface IRoomStatusListener extends IInterface {
    void onRoomStatusChange(RoomStatusMessage roomStatusMessage) throws RemoteException;

    public static abstract class Stub extends Binder implements IRoomStatusListener {
        public static class Proxy implements IRoomStatusListener {

            /**
             * Shared fallback read through Stub.getDefaultImpl and consulted only when transact
             * returns false.
             */
            public static IRoomStatusListener sDefaultImpl;

            public IBinder mRemote;

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                PatchProxyResult proxy = PatchProxy.proxy0Para(this, Proxy.class, 45324);
                if (proxy.isSupported) {
                    return (IBinder) proxy.result;
                }
                return this.mRemote;
            }

            public void onRoomStatusChange(RoomStatusMessage roomStatusMessage) throws RemoteException {
                // The body runs only when the patch did not handle the call.
                if (!PatchProxy.proxyVoid1Para(roomStatusMessage, this, Proxy.class, 45327)) {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.lorvodex.longlink.IRoomStatusListener");
                        // Writes marker 1 followed by the message, or 0 alone for null.
                        // Stub.onTransact reads the marker first, so a null message arrives as
                        // null.
                        if (roomStatusMessage != null) {
                            data.writeInt(1);
                            roomStatusMessage.writeToParcel(data, 0);
                        } else {
                            data.writeInt(0);
                        }
                        // A true result or a missing default means the reply is read for
                        // exceptions; only a false result with a default set delegates the
                        // notification locally.
                        if (this.mRemote.transact(1, data, reply, 0) || Stub.getDefaultImpl() == null) {
                            reply.readException();
                            return;
                        }
                        Stub.getDefaultImpl().onRoomStatusChange(roomStatusMessage);
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                }
            }
        }

        public Stub() {
            attachInterface(this, "com.lorvodex.longlink.IRoomStatusListener");
        }

        public static IRoomStatusListener asInterface(IBinder iBinder) {
            PatchProxyResult proxy = PatchProxy.proxy1Para(iBinder, null, Stub.class, 45339);
            if (proxy.isSupported) {
                return (IRoomStatusListener) proxy.result;
            }
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.lorvodex.longlink.IRoomStatusListener");
            // Anything that is not a local IRoomStatusListener is treated as remote and wrapped in
            // a new Proxy.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IRoomStatusListener)) {
                return new Proxy(iBinder);
            }
            return (IRoomStatusListener) queryLocalInterface;
        }

        public static IRoomStatusListener getDefaultImpl() {
            PatchProxyResult proxy = PatchProxy.proxy0Para(null, Stub.class, 45345);
            if (proxy.isSupported) {
                return (IRoomStatusListener) proxy.result;
            }
            return Proxy.sDefaultImpl;
        }

        public IBinder asBinder() {
            PatchProxyResult proxy = PatchProxy.proxy0Para(this, Stub.class, 45341);
            if (proxy.isSupported) {
                return (IBinder) proxy.result;
            }
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            PatchProxyResult proxy = PatchProxy.proxy4Para(new Integer(code), data, reply, new Integer(flags), this,
                    Stub.class, 45343);
            if (proxy.isSupported) {
                return ((Boolean) proxy.result).booleanValue();
            }
            if (code != 1) {
                // Codes other than 1 and INTERFACE_TRANSACTION go to Binder.onTransact, which
                // returns false for codes it does not know; that false is what lets Proxy fall
                // back.
                if (code != INTERFACE_TRANSACTION) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString("com.lorvodex.longlink.IRoomStatusListener");
                return true;
            }
            data.enforceInterface("com.lorvodex.longlink.IRoomStatusListener");
            // The marker must be read before the message, mirroring the order Proxy wrote them.
            onRoomStatusChange(data.readInt() != 0 ? RoomStatusMessage.CREATOR.createFromParcel(data) : null);
            reply.writeNoException();
            return true;
        }
    }

    /**
     * Ignores every status change, and asBinder returns null unless PatchProxy supplies a result.
     */
    public static class Default implements IRoomStatusListener {
        public IBinder asBinder() {
            PatchProxyResult proxy = PatchProxy.proxy0Para(this, Default.class, 45309);
            if (proxy.isSupported) {
                return (IBinder) proxy.result;
            }
            return null;
        }

        public void onRoomStatusChange(RoomStatusMessage roomStatusMessage) throws RemoteException {
        }
    }
}
