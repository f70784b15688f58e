/*
 * Defines a one-method Binder contract that delivers a batch of DownMessage objects to a receiver,
 * possibly in another process. Proxy writes the list as a typed list under TRANSACTION_onMessage.
 * Stub.onTransact rebuilds the list with DownMessage.CREATOR and passes it to onMessage, and
 * asInterface chooses between the local object and a Proxy. The call uses flags 0, so the caller
 * waits for the reply, and readException surfaces any exception the receiver reported.
 */
package com.lorvodex.longlink;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.lorvodex.longlink.message.DownMessage;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.util.List;

public interface IMessageReceiver extends IInterface {
    void onMessage(List<DownMessage> messages) throws RemoteException;

    public static abstract class Stub extends Binder implements IMessageReceiver {
        public Stub() {
            this.attachInterface(this, "com.lorvodex.longlink.IMessageReceiver");
        }

        public static IMessageReceiver asInterface(IBinder obj) {
            PatchProxyResult proxy = PatchProxy.proxy1Para(obj, null, Stub.class, 45255);
            if (proxy.isSupported) {
                return (IMessageReceiver) proxy.result;
            }
            if (obj == null) {
                return null;
            } else {
                IInterface iInterface = obj.queryLocalInterface("com.lorvodex.longlink.IMessageReceiver");
                // A local IMessageReceiver found under the descriptor is returned directly;
                // anything else is wrapped in a new Proxy.
                return (iInterface != null && iInterface instanceof IMessageReceiver) ? (IMessageReceiver) iInterface : new Proxy(obj);
            }
        }

        public static IMessageReceiver getDefaultImpl() {
            PatchProxyResult proxy = PatchProxy.proxy0Para(null, Stub.class, 45259);
            if (proxy.isSupported) {
                return (IMessageReceiver) proxy.result;
            }
            return Proxy.sDefaultImpl;
        }

        public IBinder asBinder() {
            PatchProxyResult proxy = PatchProxy.proxy0Para(this, Stub.class, 45256);
            if (proxy.isSupported) {
                return (IBinder) proxy.result;
            }
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            PatchProxyResult proxy = PatchProxy.proxy4Para(new Integer(code), data, reply, new Integer(flags), this,
                    Stub.class, 45257);
            if (proxy.isSupported) {
                return (Boolean) proxy.result;
            }
            switch (code) {
                // Answers the descriptor query without checking an interface token, since the
                // request carries none.
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.lorvodex.longlink.IMessageReceiver");
                    return true;
                }
                case TRANSACTION_onMessage: {
                    data.enforceInterface("com.lorvodex.longlink.IMessageReceiver");
                    // Elements are rebuilt in the order Proxy wrote them; a list written as null
                    // arrives as null, so onMessage can receive null.
                    List<DownMessage> arg0 = data.createTypedArrayList(DownMessage.CREATOR);
                    this.onMessage(arg0);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    break;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements IMessageReceiver {
            /**
             * Shared fallback read through Stub.getDefaultImpl; it is used only when transact
             * returns false.
             */
            public static IMessageReceiver sDefaultImpl;

            public IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                PatchProxyResult proxy = PatchProxy.proxy0Para(this, Proxy.class, 45249);
                if (proxy.isSupported) {
                    return (IBinder) proxy.result;
                }
                return mRemote;
            }

            public void onMessage(List<DownMessage> messages) throws RemoteException {
                // proxyVoid1Para returns true when the patch handled the call, in which case
                // nothing is sent.
                if (PatchProxy.proxyVoid1Para(messages, this, Proxy.class, 45251)) {
                    return;
                }
                Parcel localData = Parcel.obtain();
                Parcel localReply = Parcel.obtain();
                try {
                    localData.writeInterfaceToken("com.lorvodex.longlink.IMessageReceiver");
                    localData.writeTypedList(messages);
                    boolean localResult = mRemote.transact(TRANSACTION_onMessage, localData, localReply, 0);
                    // Delegates only when the remote side did not handle the code and a default
                    // exists. After delegating there is no reply to read, so readException is
                    // skipped.
                    if (!localResult && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onMessage(messages);
                        return;
                    }
                    localReply.readException();
                } finally {
                    localReply.recycle();
                    localData.recycle();
                }
            }
        }
    }

    /**
     * Equals 1, since FIRST_CALL_TRANSACTION is 1, and both Proxy and Stub use it for onMessage.
     */
    static final int TRANSACTION_onMessage = (Binder.FIRST_CALL_TRANSACTION + 0);

    /**
     * Drops every message. Unlike the other methods here, onMessage has no PatchProxy check.
     */
    public static class Default implements IMessageReceiver {
        @Override
        public IBinder asBinder() {
            PatchProxyResult proxy = PatchProxy.proxy0Para(this, Default.class, 45226);
            if (proxy.isSupported) {
                return (IBinder) proxy.result;
            }
            return null;
        }

        @Override
        public void onMessage(List<DownMessage> messages) throws RemoteException {
        }
    }
}
