/*
 * Defines the calls a client process makes on the long-link service, along with the Binder
 * plumbing that carries them. A client turns the service's IBinder into an IService with
 * Stub.asInterface. Outside the service's process this gives a Proxy, which writes the interface
 * token and the arguments into a Parcel and sends them with a synchronous transact. In the service
 * process, Stub.onTransact checks the token, reads the arguments back in the same order and calls
 * the abstract method the service implements. Callbacks cross as strong binders and are rebuilt on
 * the far side, while messages cross as a presence flag followed by their Parcelable contents.
 */
package com.lorvodex.longlink;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.lorvodex.longlink.client.IClientInfoProvider;
import com.lorvodex.longlink.message.JoinOrLeaveMessage;
import com.lorvodex.longlink.message.LoginMessage;
import com.lorvodex.longlink.message.LogoutMessage;
import com.lorvodex.longlink.message.TagMessage;
import com.lorvodex.longlink.message.UpMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Binder interface of the long-link service process (LongLinkService hands out a LongLinkServiceStub),
 * called by LongLinkProxy and LongLinkServiceMonitor in client processes.
 */
public interface IService extends IInterface {
    void setMonitor(IMonitor monitor) throws RemoteException;

    void init(int pid, IInitInfo initInfo, ITunnelStatusListener listener, IMonitor monitor, IBinder clientDeathListener)
            throws RemoteException;

    void login(LoginMessage message, ICallback callback) throws RemoteException;

    void joinOrLeave(JoinOrLeaveMessage message, ICallback callback) throws RemoteException;

    void upload(UpMessage message, ICallback callback) throws RemoteException;

    void updateTags(TagMessage message, ICallback callback) throws RemoteException;

    void logout(LogoutMessage message, ICallback callback) throws RemoteException;

    void connect(String bizId, IMessageReceiver receiver, IRoomStatusListener listener, IClientInfoProvider provider,
            ICallback authCallback, int pid) throws RemoteException;

    void subscribe(String bizId, int pid) throws RemoteException;

    void sendToUsers(int mode, String tunnelName, String host, int port, List<String> ips, String serviceTag)
            throws RemoteException;

    void bindUser(String bizId) throws RemoteException;

    void removeUser(String bizId) throws RemoteException;

    void setForeground(boolean isForeground) throws RemoteException;

    /**
     * True while the service answers; a dead remote throws instead.
     */
    boolean isAlive() throws RemoteException;

    abstract class Stub extends android.os.Binder implements IService {
        /**
         * Every Proxy call writes this as the interface token and onTransact checks it, so both
         * sides must agree on it; it also answers INTERFACE_TRANSACTION and is the key that
         * asInterface's local lookup uses.
         */
        private static final String DESCRIPTOR = "com.lorvodex.longlink.IService";

        /**
         * Codes run without gaps from FIRST_CALL_TRANSACTION (1) to isAlive at 14. The range check
         * in onTransact treats setMonitor as lowest and isAlive as highest, and its default branch
         * handles every other in-range code as isAlive, so a new method needs a new code, a wider
         * range and its own case.
         */
        static final int TRANSACTION_setMonitor = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_init = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_login = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_joinOrLeave = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_upload = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_updateTags = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_logout = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_connect = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_subscribe = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_sendToUsers = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_bindUser = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_removeUser = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_setForeground = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_isAlive = IBinder.FIRST_CALL_TRANSACTION + 13;

        /**
         * Registers this object under DESCRIPTOR so that queryLocalInterface returns it, which
         * lets asInterface skip the Proxy for callers in the same process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. It returns the object itself when the binder lives in
         * this process, so calls run directly with no parceling, and otherwise a Proxy that
         * forwards each call through transact.
         */
        public static IService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IService) {
                return (IService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean isAlive() {
            return true;
        }

        /**
         * Used for every interface argument: a null interface becomes a null binder, which the
         * reading side's Stub.asInterface turns back into null.
         */
        private static IBinder binderOf(IInterface i) {
            return i != null ? i.asBinder() : null;
        }

        /**
         * Reads the presence flag that Proxy.writeParcelable writes: 0 gives null, and any other
         * value means the object's fields follow and the given CREATOR rebuilds it.
         */
        private static <T extends Parcelable> T readParcelable(Parcel data, Parcelable.Creator<T> creator) {
            return data.readInt() != 0 ? creator.createFromParcel(data) : null;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Handled before the range check because INTERFACE_TRANSACTION lies outside the method
            // codes, and it needs no interface token.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < TRANSACTION_setMonitor || code > TRANSACTION_isAlive) {
                return super.onTransact(code, data, reply, flags);
            }
            // Rejects a parcel that does not begin with the token Proxy.call writes, so a caller
            // of another interface never reaches the switch.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_setMonitor:
                    setMonitor(IMonitor.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_init:
                    // Reads in the order Proxy.init writes: pid, then the init info, tunnel
                    // listener and monitor binders, then the client death binder, which is passed
                    // on as a plain IBinder.
                    init(data.readInt(), IInitInfo.Stub.asInterface(data.readStrongBinder()),
                            ITunnelStatusListener.Stub.asInterface(data.readStrongBinder()),
                            IMonitor.Stub.asInterface(data.readStrongBinder()), data.readStrongBinder());
                    break;
                case TRANSACTION_login:
                    // The message comes first as a flag plus contents, and the callback binder
                    // follows, matching Proxy.send; a null message arrives as null.
                    login(readParcelable(data, LoginMessage.CREATOR), ICallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_joinOrLeave:
                    joinOrLeave(readParcelable(data, JoinOrLeaveMessage.CREATOR),
                            ICallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_upload:
                    upload(readParcelable(data, UpMessage.CREATOR), ICallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_updateTags:
                    updateTags(readParcelable(data, TagMessage.CREATOR), ICallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_logout:
                    logout(readParcelable(data, LogoutMessage.CREATOR), ICallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_connect:
                    // Reads bizId, four callback binders and then pid, the same order
                    // Proxy.connect writes; swapping any two reads would misparse every argument
                    // after them.
                    connect(data.readString(), IMessageReceiver.Stub.asInterface(data.readStrongBinder()),
                            IRoomStatusListener.Stub.asInterface(data.readStrongBinder()),
                            IClientInfoProvider.Stub.asInterface(data.readStrongBinder()),
                            ICallback.Stub.asInterface(data.readStrongBinder()), data.readInt());
                    break;
                case TRANSACTION_subscribe:
                    subscribe(data.readString(), data.readInt());
                    break;
                case TRANSACTION_sendToUsers: {
                    int mode = data.readInt();
                    String tunnelName = data.readString();
                    String host = data.readString();
                    int port = data.readInt();
                    // Pairs with writeStringList on the Proxy side, so a null list from the caller
                    // arrives as null.
                    ArrayList<String> ips = data.createStringArrayList();
                    sendToUsers(mode, tunnelName, host, port, ips, data.readString());
                    break;
                }
                case TRANSACTION_bindUser:
                    bindUser(data.readString());
                    break;
                case TRANSACTION_removeUser:
                    removeUser(data.readString());
                    break;
                case TRANSACTION_setForeground:
                    // Booleans travel as ints: the Proxy writes 1 or 0, and any nonzero value
                    // reads as true.
                    setForeground(data.readInt() != 0);
                    break;
                // Only isAlive reaches this branch, because the range check has already removed
                // every other code; it writes its result after the no-exception marker, which is
                // where Proxy.isAlive reads it.
                default:
                    boolean alive = isAlive();
                    reply.writeNoException();
                    reply.writeInt(alive ? 1 : 0);
                    return true;
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            private interface Writer {
                void write(Parcel data);
            }

            /**
             * Sends one request and returns the reply positioned after its exception header. The
             * data parcel is always recycled, but the reply is recycled here only on failure, so
             * on success the caller owns it and must recycle it, as callVoid and isAlive do.
             */
            private Parcel call(int code, Writer writer) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writer.write(data);
                    // Flags 0 makes the call synchronous: transact waits until onTransact has run
                    // and filled the reply.
                    mRemote.transact(code, data, reply, 0);
                    // Rethrows an exception the service wrote into the reply; on a normal reply it
                    // only consumes the no-exception marker.
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            private void callVoid(int code, Writer writer) throws RemoteException {
                call(code, writer).recycle();
            }

            /**
             * Writes 1 and then the object's fields, or just 0 for null; Stub.readParcelable uses
             * this flag to decide whether any contents follow.
             */
            private static void writeParcelable(Parcel data, Parcelable p) {
                if (p != null) {
                    data.writeInt(1);
                    p.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
            }

            @Override
            public void setMonitor(IMonitor monitor) throws RemoteException {
                callVoid(TRANSACTION_setMonitor, d -> d.writeStrongBinder(binderOf(monitor)));
            }

            @Override
            public void init(int pid, IInitInfo initInfo, ITunnelStatusListener listener, IMonitor monitor,
                    IBinder clientDeathListener) throws RemoteException {
                callVoid(TRANSACTION_init, d -> {
                    d.writeInt(pid);
                    d.writeStrongBinder(binderOf(initInfo));
                    d.writeStrongBinder(binderOf(listener));
                    d.writeStrongBinder(binderOf(monitor));
                    d.writeStrongBinder(clientDeathListener);
                });
            }

            /**
             * Encoding shared by login, joinOrLeave, upload, updateTags and logout: the message as
             * flag plus contents, then the callback binder, the order onTransact reads back.
             */
            private void send(int code, Parcelable message, ICallback callback) throws RemoteException {
                callVoid(code, d -> {
                    writeParcelable(d, message);
                    d.writeStrongBinder(binderOf(callback));
                });
            }

            @Override
            public void login(LoginMessage message, ICallback callback) throws RemoteException {
                send(TRANSACTION_login, message, callback);
            }

            @Override
            public void joinOrLeave(JoinOrLeaveMessage message, ICallback callback) throws RemoteException {
                send(TRANSACTION_joinOrLeave, message, callback);
            }

            @Override
            public void upload(UpMessage message, ICallback callback) throws RemoteException {
                send(TRANSACTION_upload, message, callback);
            }

            @Override
            public void updateTags(TagMessage message, ICallback callback) throws RemoteException {
                send(TRANSACTION_updateTags, message, callback);
            }

            @Override
            public void logout(LogoutMessage message, ICallback callback) throws RemoteException {
                send(TRANSACTION_logout, message, callback);
            }

            @Override
            public void connect(String bizId, IMessageReceiver receiver, IRoomStatusListener listener,
                    IClientInfoProvider provider, ICallback authCallback, int pid) throws RemoteException {
                callVoid(TRANSACTION_connect, d -> {
                    d.writeString(bizId);
                    d.writeStrongBinder(binderOf(receiver));
                    d.writeStrongBinder(binderOf(listener));
                    d.writeStrongBinder(binderOf(provider));
                    d.writeStrongBinder(binderOf(authCallback));
                    d.writeInt(pid);
                });
            }

            @Override
            public void subscribe(String bizId, int pid) throws RemoteException {
                callVoid(TRANSACTION_subscribe, d -> {
                    d.writeString(bizId);
                    d.writeInt(pid);
                });
            }

            @Override
            public void sendToUsers(int mode, String tunnelName, String host, int port, List<String> ips,
                    String serviceTag) throws RemoteException {
                callVoid(TRANSACTION_sendToUsers, d -> {
                    d.writeInt(mode);
                    d.writeString(tunnelName);
                    d.writeString(host);
                    d.writeInt(port);
                    d.writeStringList(ips);
                    d.writeString(serviceTag);
                });
            }

            @Override
            public void bindUser(String bizId) throws RemoteException {
                callVoid(TRANSACTION_bindUser, d -> d.writeString(bizId));
            }

            @Override
            public void removeUser(String bizId) throws RemoteException {
                callVoid(TRANSACTION_removeUser, d -> d.writeString(bizId));
            }

            @Override
            public void setForeground(boolean isForeground) throws RemoteException {
                callVoid(TRANSACTION_setForeground, d -> d.writeInt(isForeground ? 1 : 0));
            }

            @Override
            public boolean isAlive() throws RemoteException {
                // Sends an empty request. The int after the reply's exception header is the remote
                // answer, and the finally block recycles the reply that call handed over.
                Parcel reply = call(TRANSACTION_isAlive, d -> { });
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }
        }
    }
}
