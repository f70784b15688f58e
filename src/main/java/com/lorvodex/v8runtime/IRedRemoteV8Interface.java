/*
 * Defines a binder interface through which a client drives a remote script runtime: registering
 * and unregistering callbacks, evaluating, loading and removing scripts, publishing key and data
 * pairs, and releasing it. Stub is the receiving side: onTransact unpacks each incoming parcel by
 * its transaction code and calls the matching abstract method that a subclass implements. Proxy is
 * the calling side: each method writes the interface token and its arguments, sends them under the
 * same code through the remote binder, and rethrows any exception the receiver reported.
 * asInterface chooses between the local object and a Proxy, and Default supplies methods that do
 * nothing. Many methods first ask PatchProxy and, when it reports the call as supported, return
 * its result instead of running their body.
 */
package com.lorvodex.v8runtime;

import android.os.IBinder;
import android.os.RemoteException;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

/**
 * Contract met by the receiving object and by Proxy; each of the seven declared methods can throw
 * RemoteException because a proxied call crosses a process boundary.
 */
public interface IRedRemoteV8Interface extends android.os.IInterface {
    /**
     * Base class for the receiving object: a subclass implements the seven methods, and incoming
     * transactions reach them through onTransact.
     */
    abstract class Stub extends android.os.Binder implements com.lorvodex.v8runtime.IRedRemoteV8Interface {
        /**
         * Interface token: Proxy writes it first in every request and onTransact checks it with
         * enforceInterface, so both sides must use this exact string; it is also the key that
         * attachInterface registers and queryLocalInterface looks up.
         */
        private static final java.lang.String DESCRIPTOR = "com.lorvodex.v8runtime.IRedRemoteV8Interface";

        /**
         * Transaction codes shared by Proxy and onTransact; the code a Proxy method sends must
         * select the case that reads the same arguments, so renumbering one side alone would route
         * calls to the wrong method.
         */
        static final int TRANSACTION_registerCallback = 1;
        static final int TRANSACTION_unregisterCallback = 2;
        static final int TRANSACTION_evaluate = 3;
        static final int TRANSACTION_loadScript = 4;
        static final int TRANSACTION_removeScript = 5;
        static final int TRANSACTION_publish = 6;
        static final int TRANSACTION_release = 7;

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface on its own binder
            // returns it and same-process callers skip parceling.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Turns a binder into the interface: null gives null, a binder whose local interface under
         * DESCRIPTOR is of this type (same process) is returned as is, and any other binder is
         * wrapped in a new Proxy that marshals each call.
         */
        public static com.lorvodex.v8runtime.IRedRemoteV8Interface asInterface(IBinder obj) {
            // When PatchProxy reports the call as supported, its result is returned and none of
            // the code below runs; the same check opens many methods in this file.
            PatchProxyResult proxy = PatchProxy.proxy1Para(obj, null, Stub.class, 26872);
            if (proxy.isSupported) {
                return (com.lorvodex.v8runtime.IRedRemoteV8Interface) proxy.result;
            }
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.lorvodex.v8runtime.IRedRemoteV8Interface))) {
                return ((com.lorvodex.v8runtime.IRedRemoteV8Interface) iin);
            }
            return new com.lorvodex.v8runtime.IRedRemoteV8Interface.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            PatchProxyResult proxy = PatchProxy.proxy0Para(this, Stub.class, 26873);
            if (proxy.isSupported) {
                return (android.os.IBinder) proxy.result;
            }
            // The stub is itself the Binder, so it returns itself.
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws RemoteException {
            PatchProxyResult proxy = PatchProxy.proxy4Para(code, data, reply, flags, this, Stub.class, 26874);
            if (proxy.isSupported) {
                return ((Boolean) proxy.result).booleanValue();
            }
            switch (code) {
                // Query for the interface name, answered with the descriptor alone and no token
                // check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    // Rejects the parcel if its leading token is not DESCRIPTOR, before any
                    // argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    com.lorvodex.v8runtime.IRedRemoteV8Callback _arg0;
                    // Turns the received binder back into a callback object, so the implementation
                    // can call the client through it.
                    _arg0 = com.lorvodex.v8runtime.IRedRemoteV8Callback.Stub.asInterface(data.readStrongBinder());
                    this.registerCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    com.lorvodex.v8runtime.IRedRemoteV8Callback _arg0;
                    _arg0 = com.lorvodex.v8runtime.IRedRemoteV8Callback.Stub.asInterface(data.readStrongBinder());
                    this.unregisterCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_evaluate: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    // A null script written by Proxy arrives here as null.
                    _arg0 = data.readString();
                    this.evaluate(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_loadScript: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    this.loadScript(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_removeScript: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    this.removeScript(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_publish: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    // Read in the order Proxy.publish writes them, key first and data second;
                    // swapping the reads would exchange the two values.
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    this.publish(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_release: {
                    data.enforceInterface(DESCRIPTOR);
                    // release carries no arguments, so only the token is checked.
                    this.release();
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Unknown codes go to Binder, which handles the codes it knows and returns
                    // false for the rest; the caller's transact then reports false.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Caller-side implementation that turns each method into a synchronous transaction on the
         * wrapped binder; remote is its only instance state.
         */
        public static class Proxy implements com.lorvodex.v8runtime.IRedRemoteV8Interface {
            /**
             * The receiver's binder; every call is sent through it and asBinder returns it.
             */
            public android.os.IBinder remote;

            public Proxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                PatchProxyResult proxy = PatchProxy.proxy0Para(this, Proxy.class, 26863);
                if (proxy.isSupported) {
                    return (android.os.IBinder) proxy.result;
                }
                return remote;
            }

            @Override
            public void registerCallback(com.lorvodex.v8runtime.IRedRemoteV8Callback callback) throws android.os.RemoteException {
                if (PatchProxy.proxyVoid1Para(callback, this, Proxy.class, 26865)) {
                    return;
                }
                // Parcels come from a pool and must be handed back: the finally block recycles
                // both whether transact succeeds, throws, or falls back to the default
                // implementation.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder rather than dereferenced.
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    // Flags 0 make this a two-way call, so the calling thread waits until the
                    // receiver's onTransact has run and filled the reply.
                    boolean _status = remote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
                    // transact returns false when the receiver did not handle the code; only then,
                    // and only if sDefaultImpl is set, the call goes to that local object instead
                    // and the reply is not read.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().registerCallback(callback);
                        return;
                    }
                    // Reads the header written by writeNoException; if the receiver wrote an
                    // exception instead, it is rethrown here in the caller.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterCallback(com.lorvodex.v8runtime.IRedRemoteV8Callback callback) throws android.os.RemoteException {
                if (PatchProxy.proxyVoid1Para(callback, this, Proxy.class, 26866)) {
                    return;
                }
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    boolean _status = remote.transact(Stub.TRANSACTION_unregisterCallback, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().unregisterCallback(callback);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void evaluate(java.lang.String script) throws android.os.RemoteException {
                if (PatchProxy.proxyVoid1Para(script, this, Proxy.class, 26867)) {
                    return;
                }
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The script travels as one string; null is allowed and arrives as null.
                    _data.writeString(script);
                    boolean _status = remote.transact(Stub.TRANSACTION_evaluate, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().evaluate(script);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void loadScript(java.lang.String script) throws android.os.RemoteException {
                if (PatchProxy.proxyVoid1Para(script, this, Proxy.class, 26868)) {
                    return;
                }
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(script);
                    boolean _status = remote.transact(Stub.TRANSACTION_loadScript, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().loadScript(script);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void removeScript(java.lang.String scriptUrl) throws android.os.RemoteException {
                if (PatchProxy.proxyVoid1Para(scriptUrl, this, Proxy.class, 26869)) {
                    return;
                }
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(scriptUrl);
                    boolean _status = remote.transact(Stub.TRANSACTION_removeScript, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().removeScript(scriptUrl);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void publish(java.lang.String key, java.lang.String data) throws android.os.RemoteException {
                if (PatchProxy.proxyVoid2Para(key, data, this, Proxy.class, 26870)) {
                    return;
                }
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    // Written after key; onTransact reads the two strings in this same order.
                    _data.writeString(data);
                    boolean _status = remote.transact(Stub.TRANSACTION_publish, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().publish(key, data);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void release() throws android.os.RemoteException {
                PatchProxyResult proxy = PatchProxy.proxy0Para(this, Proxy.class, 26871);
                if (proxy.isSupported) {
                    return;
                }
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the token is sent because release has no arguments.
                    boolean _status = remote.transact(Stub.TRANSACTION_release, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().release();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Shared fallback read by all Proxy methods through getDefaultImpl when transact
             * returns false; while it is null, no fallback happens and the reply is read as usual.
             */
            public static com.lorvodex.v8runtime.IRedRemoteV8Interface sDefaultImpl;
        }

        /**
         * Returns the shared fallback stored in Proxy.sDefaultImpl, unless PatchProxy supplies
         * one.
         */
        public static com.lorvodex.v8runtime.IRedRemoteV8Interface getDefaultImpl() {
            PatchProxyResult proxy = PatchProxy.proxy0Para(null, Stub.class, 26876);
            if (proxy.isSupported) {
                return (com.lorvodex.v8runtime.IRedRemoteV8Interface) proxy.result;
            }
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Implementation whose seven interface methods do nothing; set as sDefaultImpl, it turns
     * unhandled transactions into silent no-ops.
     */
    class Default implements com.lorvodex.v8runtime.IRedRemoteV8Interface {
        @Override
        public void registerCallback(com.lorvodex.v8runtime.IRedRemoteV8Callback callback) throws android.os.RemoteException {
        }

        @Override
        public void evaluate(java.lang.String script) throws android.os.RemoteException {
        }

        @Override
        public android.os.IBinder asBinder() {
            PatchProxyResult proxy = PatchProxy.proxy0Para(this, Default.class, 26862);
            if (proxy.isSupported) {
                return (android.os.IBinder) proxy.result;
            }
            // No binder backs this object, so null is returned.
            return null;
        }

        @Override
        public void unregisterCallback(com.lorvodex.v8runtime.IRedRemoteV8Callback callback) throws android.os.RemoteException {
        }

        @Override
        public void loadScript(java.lang.String script) throws android.os.RemoteException {
        }

        @Override
        public void removeScript(java.lang.String scriptUrl) throws android.os.RemoteException {
        }

        @Override
        public void publish(java.lang.String key, java.lang.String data) throws android.os.RemoteException {
        }

        @Override
        public void release() throws android.os.RemoteException {
        }
    }

    void registerCallback(com.lorvodex.v8runtime.IRedRemoteV8Callback callback) throws android.os.RemoteException;

    void unregisterCallback(com.lorvodex.v8runtime.IRedRemoteV8Callback callback) throws android.os.RemoteException;

    void evaluate(java.lang.String script) throws android.os.RemoteException;

    void loadScript(java.lang.String script) throws android.os.RemoteException;

    void removeScript(java.lang.String scriptUrl) throws android.os.RemoteException;

    /**
     * Both strings are parceled in this order, key then data.
     */
    void publish(java.lang.String key, java.lang.String data) throws android.os.RemoteException;

    void release() throws android.os.RemoteException;
}
