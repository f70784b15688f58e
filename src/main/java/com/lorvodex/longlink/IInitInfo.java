package com.lorvodex.longlink;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.util.List;

/**
 * Binder interface for initialization data. Each call has a fixed transaction code (queryStrings
 * 1, getLoginInfo2 2, getConfig 3, getAppInfo2 4, isEnabled 5). Proxy and Stub.onTransact must use
 * the same codes, and the codes do not follow declaration order.
 */
public interface IInitInfo extends IInterface {
    List<String> queryStrings(String str) throws RemoteException;

    AppInfo getAppInfo2() throws RemoteException;

    String getConfig() throws RemoteException;

    boolean isEnabled() throws RemoteException;

    LoginInfo getLoginInfo2() throws RemoteException;

    public static abstract class Stub extends Binder implements IInitInfo {
        /**
         * Client side: each method packs the call into a Parcel and sends it through mRemote.
         * Every method first asks PatchProxy; when its result isSupported, that value is returned
         * and no transaction takes place.
         */
        public static class Proxy implements IInitInfo {

            /**
             * Used only when transact returns false; stays null unless assigned elsewhere.
             */
            public static IInitInfo sDefaultImpl;

            public IBinder mRemote;

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                PatchProxyResult proxy = PatchProxy.proxy0Para(this, Proxy.class, 45168);
                if (proxy.isSupported) {
                    return (IBinder) proxy.result;
                }
                return this.mRemote;
            }

            public LoginInfo getLoginInfo2() throws RemoteException {
                PatchProxyResult proxy = PatchProxy.proxy0Para(this, Proxy.class, 45171);
                if (proxy.isSupported) {
                    return (LoginInfo) proxy.result;
                }
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    // The token must match the descriptor the Stub checks with enforceInterface,
                    // or the receiving side rejects the call.
                    obtain.writeInterfaceToken("com.lorvodex.longlink.IInitInfo");
                    // A false return from transact means the code was not handled, and the default
                    // implementation answers instead. With no default set, the reply is read
                    // anyway.
                    if (this.mRemote.transact(2, obtain, obtain2, 0) || Stub.getDefaultImpl() == null) {
                        // Rethrows an exception reported by the remote side. It must be read
                        // before the payload because the Stub writes the exception header first.
                        obtain2.readException();
                        // A leading int of 0 means null; any other value means a LoginInfo body
                        // follows.
                        return obtain2.readInt() != 0 ? LoginInfo.CREATOR.createFromParcel(obtain2) : null;
                    }
                    return Stub.getDefaultImpl().getLoginInfo2();
                } finally {
                    // Both parcels are recycled on every path, including exceptions, so neither
                    // may be used after the method returns.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            public AppInfo getAppInfo2() throws RemoteException {
                PatchProxyResult proxy = PatchProxy.proxy0Para(this, Proxy.class, 45173);
                if (proxy.isSupported) {
                    return (AppInfo) proxy.result;
                }
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.lorvodex.longlink.IInitInfo");
                    if (this.mRemote.transact(4, obtain, obtain2, 0) || Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                        return obtain2.readInt() != 0 ? AppInfo.CREATOR.createFromParcel(obtain2) : null;
                    }
                    return Stub.getDefaultImpl().getAppInfo2();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            public String getConfig() throws RemoteException {
                PatchProxyResult proxy = PatchProxy.proxy0Para(this, Proxy.class, 45172);
                if (proxy.isSupported) {
                    return (String) proxy.result;
                }
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.lorvodex.longlink.IInitInfo");
                    if (this.mRemote.transact(3, obtain, obtain2, 0) || Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                        // getConfig may return null; writeString and readString carry null across.
                        return obtain2.readString();
                    }
                    return Stub.getDefaultImpl().getConfig();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            /**
             * Same protocol as the other getters, with the fallback test inverted: the default is
             * used only when transact fails and one is set.
             */
            public boolean isEnabled() throws RemoteException {
                boolean z = false;
                PatchProxyResult proxy = PatchProxy.proxy0Para(this, Proxy.class, 45174);
                if (proxy.isSupported) {
                    return ((Boolean) proxy.result).booleanValue();
                }
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.lorvodex.longlink.IInitInfo");
                    if (!this.mRemote.transact(5, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isEnabled();
                    }
                    obtain2.readException();
                    // The boolean travels as an int, and any non-zero value counts as true.
                    if (obtain2.readInt() != 0) {
                        z = true;
                    }
                    return z;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            public List<String> queryStrings(String str) throws RemoteException {
                PatchProxyResult proxy = PatchProxy.proxy1Para(str, this, Proxy.class, 45170);
                if (proxy.isSupported) {
                    return (List) proxy.result;
                }
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.lorvodex.longlink.IInitInfo");
                    // The argument follows the token, and the Stub reads it in the same order.
                    obtain.writeString(str);
                    if (this.mRemote.transact(1, obtain, obtain2, 0) || Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                        // Returns null when the remote side returned a null list.
                        return obtain2.createStringArrayList();
                    }
                    return Stub.getDefaultImpl().queryStrings(str);
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }

        /**
         * Registers this object under the descriptor, so asInterface in the same process gets it
         * back directly instead of a Proxy.
         */
        public Stub() {
            attachInterface(this, "com.lorvodex.longlink.IInitInfo");
        }

        /**
         * Returns null for a null binder. Returns the local object when the binder lives in this
         * process and implements IInitInfo. Otherwise returns a Proxy that goes through transact.
         */
        public static IInitInfo asInterface(IBinder iBinder) {
            PatchProxyResult proxy = PatchProxy.proxy1Para(iBinder, null, Stub.class, 45192);
            if (proxy.isSupported) {
                return (IInitInfo) proxy.result;
            }
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.lorvodex.longlink.IInitInfo");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IInitInfo)) {
                return new Proxy(iBinder);
            }
            return (IInitInfo) queryLocalInterface;
        }

        public static IInitInfo getDefaultImpl() {
            PatchProxyResult proxy = PatchProxy.proxy0Para(null, Stub.class, 45204);
            if (proxy.isSupported) {
                return (IInitInfo) proxy.result;
            }
            return Proxy.sDefaultImpl;
        }

        public IBinder asBinder() {
            PatchProxyResult proxy = PatchProxy.proxy0Para(this, Stub.class, 45194);
            if (proxy.isSupported) {
                return (IBinder) proxy.result;
            }
            return this;
        }

        /**
         * Server side dispatch. Each branch checks the interface token, calls the local method,
         * then writes the exception header followed by the result. Unknown codes go to Binder.
         */
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            PatchProxyResult proxy = PatchProxy.proxy4Para(new Integer(i), parcel, parcel2, new Integer(i2), this,
                    Stub.class, 45195);
            if (proxy.isSupported) {
                return ((Boolean) proxy.result).booleanValue();
            }
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        if (i != 4) {
                            if (i != 5) {
                                // The reply to INTERFACE_TRANSACTION holds only the descriptor.
                                if (i != INTERFACE_TRANSACTION) {
                                    return super.onTransact(i, parcel, parcel2, i2);
                                }
                                parcel2.writeString("com.lorvodex.longlink.IInitInfo");
                                return true;
                            }
                            parcel.enforceInterface("com.lorvodex.longlink.IInitInfo");
                            boolean isEnabled = isEnabled();
                            parcel2.writeNoException();
                            parcel2.writeInt(isEnabled ? 1 : 0);
                            return true;
                        }
                        parcel.enforceInterface("com.lorvodex.longlink.IInitInfo");
                        AppInfo appInfo2 = getAppInfo2();
                        parcel2.writeNoException();
                        // A null result is sent as int 0, so the Proxy's readInt check turns it
                        // back into null.
                        if (appInfo2 != null) {
                            parcel2.writeInt(1);
                            // Flag 1 is PARCELABLE_WRITE_RETURN_VALUE, marking the object as a
                            // return value.
                            appInfo2.writeToParcel(parcel2, 1);
                        } else {
                            parcel2.writeInt(0);
                        }
                        return true;
                    }
                    parcel.enforceInterface("com.lorvodex.longlink.IInitInfo");
                    String config = getConfig();
                    parcel2.writeNoException();
                    parcel2.writeString(config);
                    return true;
                }
                parcel.enforceInterface("com.lorvodex.longlink.IInitInfo");
                LoginInfo loginInfo2 = getLoginInfo2();
                parcel2.writeNoException();
                if (loginInfo2 != null) {
                    parcel2.writeInt(1);
                    loginInfo2.writeToParcel(parcel2, 1);
                } else {
                    parcel2.writeInt(0);
                }
                return true;
            }
            parcel.enforceInterface("com.lorvodex.longlink.IInitInfo");
            List<String> queryStrings = queryStrings(parcel.readString());
            parcel2.writeNoException();
            parcel2.writeStringList(queryStrings);
            return true;
        }
    }

    /**
     * No-op implementation: every getter returns null and isEnabled returns false. Callers see
     * exactly this if it is installed as the default.
     */
    public static class Default implements IInitInfo {
        public IBinder asBinder() {
            PatchProxyResult proxy = PatchProxy.proxy0Para(this, Default.class, 45155);
            if (proxy.isSupported) {
                return (IBinder) proxy.result;
            }
            return null;
        }

        public AppInfo getAppInfo2() throws RemoteException {
            PatchProxyResult proxy = PatchProxy.proxy0Para(this, Default.class, 45153);
            if (proxy.isSupported) {
                return (AppInfo) proxy.result;
            }
            return null;
        }

        public String getConfig() throws RemoteException {
            PatchProxyResult proxy = PatchProxy.proxy0Para(this, Default.class, 45152);
            if (proxy.isSupported) {
                return (String) proxy.result;
            }
            return null;
        }

        public LoginInfo getLoginInfo2() throws RemoteException {
            PatchProxyResult proxy = PatchProxy.proxy0Para(this, Default.class, 45151);
            if (proxy.isSupported) {
                return (LoginInfo) proxy.result;
            }
            return null;
        }

        public boolean isEnabled() throws RemoteException {
            PatchProxyResult proxy = PatchProxy.proxy0Para(this, Default.class, 45154);
            if (proxy.isSupported) {
                return ((Boolean) proxy.result).booleanValue();
            }
            return false;
        }

        public List<String> queryStrings(String str) throws RemoteException {
            PatchProxyResult proxy = PatchProxy.proxy1Para(str, this, Default.class, 45149);
            if (proxy.isSupported) {
                return (List) proxy.result;
            }
            return null;
        }
    }
}
