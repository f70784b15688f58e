/*
 * Binder that answers the standard interface query with its class-name descriptor. It handles
 * transaction 1 by checking the token, unpacking one Parcelable and passing it to the subclass's
 * onCallbackReceived, then replying with status 0. It works like RouterCallbackBinder apart from
 * the transaction code and the descriptor.
 */
package com.lorvodex.service.plugin.remote.router;

import android.os.Binder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public abstract class RouterProxyBinder extends Binder {
    public static final String descriptor=RouterProxyBinder.class.getName();

    @Override
    public boolean onTransact(int code, @NonNull final Parcel data, @Nullable Parcel reply, int flags) throws RemoteException {
        // A PatchProxy result with isSupported set replaces the rest of the method.
        PatchProxyResult proxyResult = PatchProxy.proxy4Para(new Integer(code), data, reply, new Integer(flags), this, RouterProxyBinder.class, 28003);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        // Every branch below writes into reply, so a call without a reply parcel, such as a
        // one-way call, goes to Binder's default handling.
        if (reply == null) {
            return super.onTransact(code, data, reply, flags);
        }
        switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString(descriptor);
                return true;
            case 1:
                data.enforceInterface(descriptor);
                onCallbackReceived(data.readParcelable(getClass().getClassLoader()));
                reply.writeInt(0);
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
    public abstract void onCallbackReceived(Parcelable parcelable);
}
