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

/**
 * Binder interface that reports an event with three ints and a parameter map, all under
 * transaction code 1.
 */
public interface IMonitor extends IInterface {
    void report(String event, int index, int index2, int index3, Map params) throws RemoteException;

    public static abstract class Stub extends Binder implements IMonitor {
        public static class Proxy implements IMonitor {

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

            /**
             * Fields are written in the order string, three ints, map. onTransact reads them in
             * the same order, so both must change together.
             */
            public void report(String str, int i, int i2, int i3, Map map) throws RemoteException {
                if (!PatchProxy.proxyVoid5Para(str, new Integer(i), new Integer(i2), new Integer(i3), map, this,
                        Proxy.class, 45278)) {
                    Parcel obtain = Parcel.obtain();
                    Parcel obtain2 = Parcel.obtain();
                    try {
                        obtain.writeInterfaceToken("com.lorvodex.longlink.IMonitor");
                        obtain.writeString(str);
                        obtain.writeInt(i);
                        obtain.writeInt(i2);
                        obtain.writeInt(i3);
                        // writeMap accepts only values Parcel can write; any other type fails
                        // while packing, before the transaction starts.
                        obtain.writeMap(map);
                        if (this.mRemote.transact(1, obtain, obtain2, 0) || Stub.getDefaultImpl() == null) {
                            obtain2.readException();
                            // The reply echoes the parameter map after report runs. It is read
                            // here so the reply is consumed, then dropped, so the caller's map is
                            // not updated.
                            obtain2.readHashMap(getClass().getClassLoader());
                            return;
                        }
                        Stub.getDefaultImpl().report(str, i, i2, i3, map);
                    } finally {
                        obtain2.recycle();
                        obtain.recycle();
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

        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            PatchProxyResult proxy = PatchProxy.proxy4Para(new Integer(i), parcel, parcel2, new Integer(i2), this,
                    Stub.class, 45306);
            if (proxy.isSupported) {
                return ((Boolean) proxy.result).booleanValue();
            }
            if (i != 1) {
                if (i != INTERFACE_TRANSACTION) {
                    return super.onTransact(i, parcel, parcel2, i2);
                }
                parcel2.writeString("com.lorvodex.longlink.IMonitor");
                return true;
            }
            parcel.enforceInterface("com.lorvodex.longlink.IMonitor");
            String readString = parcel.readString();
            int readInt = parcel.readInt();
            int readInt2 = parcel.readInt();
            int readInt3 = parcel.readInt();
            // Values are unpacked with this class's loader, so custom Parcelable values must be
            // visible to that loader.
            HashMap readHashMap = parcel.readHashMap(getClass().getClassLoader());
            report(readString, readInt, readInt2, readInt3, readHashMap);
            parcel2.writeNoException();
            // Writes the map back after report, matching the read on the proxy side.
            parcel2.writeMap(readHashMap);
            return true;
        }
    }

    /**
     * Ignores every report; asBinder returns null.
     */
    public static class Default implements IMonitor {
        public IBinder asBinder() {
            PatchProxyResult proxy = PatchProxy.proxy0Para(this, Default.class, 45268);
            if (proxy.isSupported) {
                return (IBinder) proxy.result;
            }
            return null;
        }

        public void report(String str, int i, int i2, int i3, Map map) throws RemoteException {
        }
    }
}
