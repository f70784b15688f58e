/*
 * Sends permission checks and turbo commands through GameWatchDelegate's default instance, and
 * receives results back through a Binder. A null or empty reply, or any thrown exception, gives a
 * default: false for checkPermission and 1 for sendTurboCommand. BBinder passes transaction code 1
 * to the CallBack set on its manager.
 */
package com.vivo.vturbo;

import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

public class VturboManager {
    public CallBack callBack;
    public final int opCode1 = 1;
    public final int opCode2 = 2;
    public final int opCode3 = 3;
    public final int opCode4 = 4;
    public final int opCode5 = 5;
    public final int opCode6 = 6;
    public final int opCode7 = 7;
    public final int opCode11 = 11;
    public final int opCode12 = 12;
    public final int opCode13 = 13;

    public class BBinder extends Binder {
        public VturboManager manager;

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    int result = data.readInt();
                    Bundle bundle = new Bundle();
                    bundle.readFromParcel(data);
                    if (this.manager.callBack != null) {
                        this.manager.callBack.onResult(result, bundle);
                    }
                    reply.writeNoException();
                    return true;
                default:
                    break;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }

    public boolean checkPermission(String packagename) {
        boolean hasPermission=false;
        try {
            Object[] ret = GameWatchDelegate.getDefault().execute("checkPermission", packagename);
            // A null return makes ret.length throw, and a non-boolean first value fails the cast;
            // both are caught and give false.
            if(ret.length>0) hasPermission=(boolean)ret[0];
        } catch (Exception e) {
        }
        return hasPermission;
    }

    public Object sendTurboCommand(int type, int command, int serverId, String param){
        Object retMessage=1;
        try {
            Object[] ret = GameWatchDelegate.getDefault().execute("turbo",type,command,serverId,param);
            if(ret.length>0) retMessage=ret[0];
        } catch (Exception e) {
        }
        return retMessage;
    }

    /**
     * Holder class that creates the shared VturboManager on first use; getInstance reads it.
     */
    public static class Instance {
        public static VturboManager instance = new VturboManager();

        public static VturboManager getInstance() {
            return instance;
        }
    }

    public VturboManager() {
    }

    public static VturboManager getInstance() {
        return Instance.getInstance();
    }
}
