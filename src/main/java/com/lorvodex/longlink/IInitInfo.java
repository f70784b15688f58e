/*
 * Defines a Binder IPC contract through which a caller asks another component, possibly in another
 * process, for initialization data: a list of strings for a query string, app info, login info, a
 * config string and an enabled flag. Callers get an implementation from Stub.asInterface. It hands
 * back the local object when that object lives in the same process, and otherwise wraps the
 * IBinder in Proxy. Proxy writes each call into a Parcel under a fixed transaction code.
 * Stub.onTransact on the serving side decodes that code, runs the matching abstract method and
 * writes the result back. Each method first consults PatchProxy and returns its result unchanged
 * when isSupported is set, skipping the rest of the body.
 */
package com.lorvodex.longlink;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.util.List;

public interface IInitInfo extends IInterface {
    List<String> queryStrings(String str) throws RemoteException;

    AppInfo getAppInfo2() throws RemoteException;

    String getConfig() throws RemoteException;

    boolean isEnabled() throws RemoteException;

    LoginInfo getLoginInfo2() throws RemoteException;

    public static abstract class Stub extends Binder implements IInitInfo {
        public static class Proxy implements IInitInfo {

            /**
             * Fallback shared by every Proxy instance and read through Stub.getDefaultImpl. When
             * it is non-null, a call whose transact returns false is answered by this object
             * instead of the remote side.
             */
            public static IInitInfo sDefaultImpl;

            /**
             * Binder of the serving side; every Proxy call is sent through its transact.
             */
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

            /**
             * Sends code 2, which Stub.onTransact maps to getLoginInfo2. The reply starts with an
             * int marker: nonzero means a LoginInfo follows, and zero means the result is null.
             */
            public LoginInfo getLoginInfo2() throws RemoteException {
                PatchProxyResult proxy = PatchProxy.proxy0Para(this, Proxy.class, 45171);
                if (proxy.isSupported) {
                    return (LoginInfo) proxy.result;
                }
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.lorvodex.longlink.IInitInfo");
                    // transact returns false when the remote side did not handle the code. Only
                    // then, and only if a default implementation is set, is the call delegated.
                    // Otherwise readException rethrows any exception the serving side recorded,
                    // before the payload is read.
                    if (this.mRemote.transact(2, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readInt() != 0 ? LoginInfo.CREATOR.createFromParcel(reply) : null;
                    }
                    return Stub.getDefaultImpl().getLoginInfo2();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same pattern as getLoginInfo2, but with code 4 and the AppInfo creator; a zero
             * marker yields null.
             */
            public AppInfo getAppInfo2() throws RemoteException {
                PatchProxyResult proxy = PatchProxy.proxy0Para(this, Proxy.class, 45173);
                if (proxy.isSupported) {
                    return (AppInfo) proxy.result;
                }
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.lorvodex.longlink.IInitInfo");
                    if (this.mRemote.transact(4, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readInt() != 0 ? AppInfo.CREATOR.createFromParcel(reply) : null;
                    }
                    return Stub.getDefaultImpl().getAppInfo2();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 3. The reply string is returned as read, so a null written by the serving side
             * comes back as null.
             */
            public String getConfig() throws RemoteException {
                PatchProxyResult proxy = PatchProxy.proxy0Para(this, Proxy.class, 45172);
                if (proxy.isSupported) {
                    return (String) proxy.result;
                }
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.lorvodex.longlink.IInitInfo");
                    if (this.mRemote.transact(3, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readString();
                    }
                    return Stub.getDefaultImpl().getConfig();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 5. The condition is written inverted relative to the sibling methods but makes
             * the same choice: it delegates only when transact returned false and a default
             * implementation exists.
             */
            public boolean isEnabled() throws RemoteException {
                boolean enabled = false;
                PatchProxyResult proxy = PatchProxy.proxy0Para(this, Proxy.class, 45174);
                if (proxy.isSupported) {
                    return ((Boolean) proxy.result).booleanValue();
                }
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.lorvodex.longlink.IInitInfo");
                    if (!this.mRemote.transact(5, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isEnabled();
                    }
                    reply.readException();
                    // The serving side writes 1 for true and 0 for false; any nonzero int is taken
                    // as true.
                    if (reply.readInt() != 0) {
                        enabled = true;
                    }
                    return enabled;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 1, and the only call with an argument. The string is written right after the
             * interface token, which is the order Stub.onTransact reads it back.
             */
            public List<String> queryStrings(String str) throws RemoteException {
                PatchProxyResult proxy = PatchProxy.proxy1Para(str, this, Proxy.class, 45170);
                if (proxy.isSupported) {
                    return (List) proxy.result;
                }
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.lorvodex.longlink.IInitInfo");
                    data.writeString(str);
                    if (this.mRemote.transact(1, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        // Builds a new list from the reply; a null list written by writeStringList
                        // comes back as null.
                        return reply.createStringArrayList();
                    }
                    return Stub.getDefaultImpl().queryStrings(str);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Registers this object under the descriptor, so queryLocalInterface on it returns the
         * object itself. That lets asInterface skip Proxy in the same process.
         */
        public Stub() {
            attachInterface(this, "com.lorvodex.longlink.IInitInfo");
        }

        /**
         * Returns null for a null binder, the local IInitInfo when queryLocalInterface finds one,
         * and otherwise a new Proxy, so each call for a remote binder creates a fresh wrapper.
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
         * Dispatches on the code Proxy wrote: 1 queryStrings, 2 getLoginInfo2, 3 getConfig, 4
         * getAppInfo2, 5 isEnabled. Any other code except INTERFACE_TRANSACTION goes to
         * Binder.onTransact. Each handled branch returns true, which makes the caller's transact
         * return true and so keeps Proxy from falling back to the default implementation.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            PatchProxyResult proxy = PatchProxy.proxy4Para(new Integer(code), data, reply, new Integer(flags), this,
                    Stub.class, 45195);
            if (proxy.isSupported) {
                return ((Boolean) proxy.result).booleanValue();
            }
            if (code != 1) {
                if (code != 2) {
                    if (code != 3) {
                        if (code != 4) {
                            if (code != 5) {
                                // The reply to INTERFACE_TRANSACTION holds only the descriptor.
                                if (code != INTERFACE_TRANSACTION) {
                                    return super.onTransact(code, data, reply, flags);
                                }
                                reply.writeString("com.lorvodex.longlink.IInitInfo");
                                return true;
                            }
                            // enforceInterface checks the token Proxy wrote first and throws on a
                            // mismatch before the method runs.
                            data.enforceInterface("com.lorvodex.longlink.IInitInfo");
                            boolean isEnabled = isEnabled();
                            // writeNoException must precede the payload, because Proxy calls
                            // readException before reading the result.
                            reply.writeNoException();
                            reply.writeInt(isEnabled ? 1 : 0);
                            return true;
                        }
                        data.enforceInterface("com.lorvodex.longlink.IInitInfo");
                        AppInfo appInfo2 = getAppInfo2();
                        reply.writeNoException();
                        if (appInfo2 != null) {
                            reply.writeInt(1);
                            // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, marking the
                            // object as a return value. The marker 1 written just before tells
                            // Proxy an object follows.
                            appInfo2.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    }
                    data.enforceInterface("com.lorvodex.longlink.IInitInfo");
                    String config = getConfig();
                    reply.writeNoException();
                    reply.writeString(config);
                    return true;
                }
                data.enforceInterface("com.lorvodex.longlink.IInitInfo");
                LoginInfo loginInfo2 = getLoginInfo2();
                reply.writeNoException();
                if (loginInfo2 != null) {
                    reply.writeInt(1);
                    loginInfo2.writeToParcel(reply, 1);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
            data.enforceInterface("com.lorvodex.longlink.IInitInfo");
            List<String> queryStrings = queryStrings(data.readString());
            reply.writeNoException();
            reply.writeStringList(queryStrings);
            return true;
        }
    }

    /**
     * Returns null or false from every method, including asBinder, unless PatchProxy supplies a
     * result. It is therefore a type that can be stored in Proxy.sDefaultImpl without any Binder
     * behind it.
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
