/*
 * Binder interface for sending tracking payloads across processes, in the shape of the Android
 * AIDL pattern. A caller holds a Proxy, which writes the interface token and then the arguments
 * into a Parcel and calls transact with a fixed code. On the serving side, Stub.onTransact checks
 * the token, reads the same fields in the same order, calls the matching abstract method and
 * writes an empty no-exception reply. Codes 1 to 6 map to sendTrackBytes, sendTrackBytesPriority,
 * sendTrackBytesDelayed, sendEncodedTrack, sendEncodedTrackPair and sendEncodedBatch. Default is
 * an implementation that does nothing.
 */
package com.lorvodex.smarttracking;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public interface ITrackIpc extends IInterface {
    /**
     * Carries an event payload with a flag, client id, timestamp and version, and travels as
     * transaction code 1.
     */
    void sendTrackBytes(byte[] eventBytes, int flag, String clientId, long timestamp, int ubtVersion) throws RemoteException;

    /**
     * Uses the same wire layout as sendTrackBytes, with eventCode in the string slot and delayedMs
     * in the long slot; it travels as transaction code 3.
     */
    void sendTrackBytesDelayed(byte[] trackerBatch, int flag, String eventCode, long delayedMs, int ubtVersion) throws RemoteException;

    /**
     * Sends a byte array and one string as transaction code 6.
     */
    void sendEncodedBatch(byte[] trackerBatch, String clientId) throws RemoteException;

    /**
     * Sends a byte array and one string as transaction code 4, the same layout as code 6.
     */
    void sendEncodedTrack(byte[] trackerBatch, String clientId) throws RemoteException;

    /**
     * Sends two strings in order, eventCode then clientId, as transaction code 5.
     */
    void sendEncodedTrackPair(byte[] trackerBatch, String eventCode, String clientId) throws RemoteException;

    /**
     * Uses the same layout as sendTrackBytes but travels as transaction code 2.
     */
    void sendTrackBytesPriority(byte[] data, int flag, String clientId, long timestamp, int ubtVersion) throws RemoteException;

    /**
     * Server-side base class: subclasses implement the six send methods, and the Binder runtime
     * calls onTransact for each incoming call.
     */
    public static abstract class Stub extends Binder implements ITrackIpc {
        public Stub() {
            // attachInterface records this object with its descriptor, so a caller in the same
            // process gets this object back from queryLocalInterface instead of a Proxy.
            this.attachInterface(this, "com.lorvodex.smarttracking.ITrackIpc");
        }

        @Override
        public boolean onTransact(int code,
                                  Parcel data,
                                  Parcel reply,
                                  int flag) throws RemoteException {
            // The int arguments are boxed so they can pass through PatchProxy; a supported patch
            // result replaces the whole dispatch.
            PatchProxyResult result = PatchProxy.proxy4Para(new Integer(code), data, reply, new Integer(flag), this,
                    ITrackIpc.Stub.class, 49471);
            if (result.isSupported) {
                return (Boolean) result.result;
            } else {
                switch (code) {
                    case 1:
                        // enforceInterface checks the token the Proxy wrote first and throws if
                        // the descriptor differs, so a parcel meant for another interface is
                        // rejected before any field is read.
                        data.enforceInterface("com.lorvodex.smarttracking.ITrackIpc");
                        // Fields must be read in exactly the order Proxy.sendTrackBytes writes
                        // them: byte array, int, string, long, int. Reading them out of order
                        // would misparse every field that follows.
                        byte[] payload = data.createByteArray();
                        int trackFlag = data.readInt();
                        String tag = data.readString();
                        long timeValue = data.readLong();
                        int ubtVersion = data.readInt();
                        this.sendTrackBytes(payload, trackFlag, tag, timeValue, ubtVersion);
                        // The reply carries only the no-exception header; Proxy's readException
                        // reads it and returns normally.
                        reply.writeNoException();
                        return true;
                    case 2:
                        data.enforceInterface("com.lorvodex.smarttracking.ITrackIpc");
                        payload = data.createByteArray();
                        trackFlag = data.readInt();
                        tag = data.readString();
                        timeValue = data.readLong();
                        ubtVersion = data.readInt();
                        // Code 2 uses the same five-field layout as code 1 but dispatches to the
                        // priority method.
                        this.sendTrackBytesPriority(payload, trackFlag, tag, timeValue, ubtVersion);
                        reply.writeNoException();
                        return true;
                    case 3:
                        data.enforceInterface("com.lorvodex.smarttracking.ITrackIpc");
                        payload = data.createByteArray();
                        trackFlag = data.readInt();
                        tag = data.readString();
                        timeValue = data.readLong();
                        ubtVersion = data.readInt();
                        // The long read here is the delay in milliseconds, as
                        // Proxy.sendTrackBytesDelayed writes it.
                        this.sendTrackBytesDelayed(payload, trackFlag, tag, timeValue, ubtVersion);
                        reply.writeNoException();
                        return true;
                    case 4:
                        data.enforceInterface("com.lorvodex.smarttracking.ITrackIpc");
                        payload = data.createByteArray();
                        tag = data.readString();
                        // Codes 4 and 6 share one layout, a byte array followed by one string;
                        // only the code decides which method runs.
                        this.sendEncodedTrack(payload, tag);
                        reply.writeNoException();
                        return true;
                    case 5:
                        data.enforceInterface("com.lorvodex.smarttracking.ITrackIpc");
                        payload = data.createByteArray();
                        tag = data.readString();
                        String secondTag = data.readString();
                        // tag is the first string written (eventCode) and secondTag the second
                        // (clientId), which matches the parameter order.
                        this.sendEncodedTrackPair(payload, tag, secondTag);
                        reply.writeNoException();
                        return true;
                    case 6:
                        data.enforceInterface("com.lorvodex.smarttracking.ITrackIpc");
                        payload = data.createByteArray();
                        tag = data.readString();
                        this.sendEncodedBatch(payload, tag);
                        reply.writeNoException();
                        return true;
                    // This is IBinder.INTERFACE_TRANSACTION, the query the framework sends to
                    // learn the descriptor; no token check is done for it.
                    case 1598968902:
                        reply.writeString("com.lorvodex.smarttracking.ITrackIpc");
                        return true;
                    default:
                        // Unknown codes go to Binder's own handling instead of being treated as
                        // tracking calls.
                        return super.onTransact(code, data, reply, flag);
                }

            }
        }

        @Override
        public IBinder asBinder() {
            PatchProxyResult result = PatchProxy.proxy0Para(this, ITrackIpc.Stub.class, 49469);
            if (result.isSupported) {
                return (IBinder) result.result;
            }
            // The stub is itself the Binder, so it returns itself.
            return this;
        }

        /**
         * Client-side wrapper that turns each method call into a transact on a remote IBinder.
         */
        public static class Proxy implements ITrackIpc {
            /**
             * No constructor sets this field, so it must be assigned before any send method runs;
             * otherwise transact is called on null.
             */
            public IBinder remote;

            @Override
            public void sendTrackBytes(byte[] eventBytes, int flag, String clientId, long timestamp, int ubtVersion) throws RemoteException {
                // Both parcels come from the pool and are returned in finally, so they are
                // recycled even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.lorvodex.smarttracking.ITrackIpc");
                    data.writeByteArray(eventBytes);
                    data.writeInt(flag);
                    data.writeString(clientId);
                    data.writeLong(timestamp);
                    data.writeInt(ubtVersion);
                    // Flag 0 makes the call synchronous: it blocks until the server has handled it
                    // and filled reply.
                    remote.transact(1, data, reply, 0);
                    // Rethrows any exception the server wrote into reply; after writeNoException
                    // it returns quietly.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendTrackBytesDelayed(byte[] trackerBatch, int flag, String eventCode, long delayedMs, int ubtVersion) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.lorvodex.smarttracking.ITrackIpc");
                    data.writeByteArray(trackerBatch);
                    data.writeInt(flag);
                    data.writeString(eventCode);
                    data.writeLong(delayedMs);
                    data.writeInt(ubtVersion);
                    // Code 3 routes to sendTrackBytesDelayed on the stub.
                    remote.transact(3, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendEncodedBatch(byte[] trackerBatch, String clientId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.lorvodex.smarttracking.ITrackIpc");
                    data.writeByteArray(trackerBatch);
                    data.writeString(clientId);
                    // Code 6 routes to sendEncodedBatch; code 4 below uses the identical layout.
                    remote.transact(6, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendEncodedTrack(byte[] trackerBatch, String clientId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.lorvodex.smarttracking.ITrackIpc");
                    data.writeByteArray(trackerBatch);
                    data.writeString(clientId);
                    remote.transact(4, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendEncodedTrackPair(byte[] trackerBatch, String eventCode, String clientId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.lorvodex.smarttracking.ITrackIpc");
                    data.writeByteArray(trackerBatch);
                    data.writeString(eventCode);
                    data.writeString(clientId);
                    // eventCode is written before clientId, and the stub reads them back in that
                    // order.
                    remote.transact(5, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendTrackBytesPriority(byte[] eventData, int flag, String clientId, long timestamp, int ubtVersion) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.lorvodex.smarttracking.ITrackIpc");
                    data.writeByteArray(eventData);
                    data.writeInt(flag);
                    data.writeString(clientId);
                    data.writeLong(timestamp);
                    data.writeInt(ubtVersion);
                    // Code 2 routes to sendTrackBytesPriority on the stub.
                    remote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                PatchProxyResult result = PatchProxy.proxy0Para(this, Proxy.class, 49423);
                if (result.isSupported) {
                    return (IBinder) result.result;
                }
                // Returns the wrapped remote binder, which is null until remote is set.
                return this.remote;
            }
        }
    }

    /**
     * Declared inside an interface, so it is implicitly public and static; every send method does
     * nothing.
     */
    class Default implements ITrackIpc {
        @Override
        public void sendTrackBytes(byte[] eventBytes, int flag, String clientId, long timestamp, int ubtVersion) throws RemoteException {
        }

        @Override
        public void sendTrackBytesPriority(byte[] data, int flag, String clientId, long timestamp, int ubtVersion) throws RemoteException {
        }

        @Override
        public void sendTrackBytesDelayed(byte[] trackerBatch, int flag, String eventCode, long delayedMs, int ubtVersion) throws RemoteException {
        }

        @Override
        public void sendEncodedTrack(byte[] trackerBatch, String clientId) throws RemoteException {
        }

        @Override
        public void sendEncodedTrackPair(byte[] trackerBatch, String eventCode, String clientId) throws RemoteException {
        }

        @Override
        public void sendEncodedBatch(byte[] trackerBatch, String clientId) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            PatchProxyResult result = PatchProxy.proxy0Para(this, ITrackIpc.Default.class, 49406);
            if (result.isSupported) {
                return (IBinder) result.result;
            }
            // No binder backs this implementation, so asBinder returns null on its normal path.
            return null;
        }
    }
}
