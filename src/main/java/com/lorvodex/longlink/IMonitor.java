/*
 * Defines a Binder contract for reporting an event, given as a name, three ints and a Map of
 * parameters, to a monitor that may live in another process. Proxy.report writes these values
 * under code 1 in a fixed order. Stub.onTransact reads them back in the same order, calls report,
 * and then writes the parameter map into the reply. Proxy reads that returned map only to consume
 * the reply and discards it, so the caller's own map object is left as it was.
 */
package com.lorvodex.longlink;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.util.HashMap;
import java.util.Map;

public interface IMonitor extends IInterface {
    void report(String event, int index, int index2, int index3, Map params) throws RemoteException;

    public static abstract class Stub extends Binder implements IMonitor {
        public static class Proxy implements IMonitor {

            /**
             * Shared fallback returned by Stub.getDefaultImpl and used only when transact returns
             * false.
             */
            public static IMonitor sDefaultImpl;

            public IBinder mRemote;

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                PatchProxyResult proxy = PatchProxy.proxy0Para(this, Proxy.class, 45276);
                if (proxy.isSupported) {
                    return (IBinder) proxy.result;
                }
                return this.mRemote;
            }

            public void report(String event, int index, int index2, int index3, Map params) throws RemoteException {
                // proxyVoid5Para returns true when the patch handled the call; the body runs only
                // when it returns false.
                if (!PatchProxy.proxyVoid5Para(event, new Integer(index), new Integer(index2), new Integer(index3), params, this,
                        Proxy.class, 45278)) {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.lorvodex.longlink.IMonitor");
                        // Field order here must match the reads in Stub.onTransact: name, the
                        // three ints, then the map.
                        data.writeString(event);
                        data.writeInt(index);
                        data.writeInt(index2);
                        data.writeInt(index3);
                        // The map's values must be types a Parcel can write, or writeMap throws
                        // before anything is sent.
                        data.writeMap(params);
                        if (this.mRemote.transact(1, data, reply, 0) || Stub.getDefaultImpl() == null) {
                            reply.readException();
                            // Uses this class's loader to resolve any Parcelable values in the
                            // echoed map.
                            reply.readHashMap(getClass().getClassLoader());
                            return;
                        }
                        Stub.getDefaultImpl().report(event, index, index2, index3, params);
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                }
            }
        }

        public Stub() {
            attachInterface(this, "com.lorvodex.longlink.IMonitor");
        }

        public static IMonitor asInterface(IBinder iBinder) {
            PatchProxyResult proxy = PatchProxy.proxy1Para(iBinder, null, Stub.class, 45302);
            if (proxy.isSupported) {
                return (IMonitor) proxy.result;
            }
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.lorvodex.longlink.IMonitor");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IMonitor)) {
                return new Proxy(iBinder);
            }
            return (IMonitor) queryLocalInterface;
        }

        public static IMonitor getDefaultImpl() {
            PatchProxyResult proxy = PatchProxy.proxy0Para(null, Stub.class, 45308);
            if (proxy.isSupported) {
                return (IMonitor) proxy.result;
            }
            return Proxy.sDefaultImpl;
        }

        public IBinder asBinder() {
            PatchProxyResult proxy = PatchProxy.proxy0Para(this, Stub.class, 45304);
            if (proxy.isSupported) {
                return (IBinder) proxy.result;
            }
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            PatchProxyResult proxy = PatchProxy.proxy4Para(new Integer(code), data, reply, new Integer(flags), this,
                    Stub.class, 45306);
            if (proxy.isSupported) {
                return ((Boolean) proxy.result).booleanValue();
            }
            if (code != 1) {
                if (code != INTERFACE_TRANSACTION) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString("com.lorvodex.longlink.IMonitor");
                return true;
            }
            data.enforceInterface("com.lorvodex.longlink.IMonitor");
            String event = data.readString();
            int index = data.readInt();
            int index2 = data.readInt();
            int index3 = data.readInt();
            // The map is unmarshalled into a new HashMap, so report works on its own instance
            // rather than the caller's object; a map written as null arrives as null.
            HashMap params = data.readHashMap(getClass().getClassLoader());
            report(event, index, index2, index3, params);
            reply.writeNoException();
            // Echoes the map back, including any changes report made; Proxy reads it only to
            // advance past it.
            reply.writeMap(params);
            return true;
        }
    }

    /**
     * Ignores every report, and asBinder gives null unless PatchProxy supplies a result.
     */
    public static class Default implements IMonitor {
        public IBinder asBinder() {
            PatchProxyResult proxy = PatchProxy.proxy0Para(this, Default.class, 45268);
            if (proxy.isSupported) {
                return (IBinder) proxy.result;
            }
            return null;
        }

        public void report(String event, int index, int index2, int index3, Map params) throws RemoteException {
        }
    }
}
