/*
 * Client end of the remote service call. invokeRemote packs a service name, implementation name,
 * method name, return type name and arguments into a parcel. It sends them as transaction 1 over
 * the held binder and decodes the reply that ServiceProxyBinder writes. Any failure is logged and
 * becomes a null result, so callers cannot tell a failed call from a method that returned null.
 */
package com.lorvodex.service.plugin.remote.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.service.plugin.remote.ServiceFailedException;

import io.sentry.android.core.SentryLogcatAdapter;

import java.lang.reflect.Method;

public class ServiceControl {
    final public static String TAG = ServiceControl.class.getName();

    // 通过binder远程调用服务
    public final IBinder binder;

    public ServiceControl(IBinder binder){
        this.binder = binder;
    }
    public Object invokeRemote(String serviceName, String implName, Method method, Object[] args) {
        PatchProxyResult proxyResult = PatchProxy.proxy4Para(serviceName, implName, method, args, this, ServiceControl.class, 28025);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        Object result;
        result = null;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // The fields must be written in the order ServiceProxyBinder.onTransact reads them,
            // token first, since enforceInterface checks it there.
            data.writeInterfaceToken(ServiceProxyBinder.descriptor);
            data.writeString(serviceName);
            data.writeString(implName);
            data.writeString(method.getName());
            data.writeString(method.getReturnType().getName());
            data.writeArray(args);

            try {
                // Flags 0 makes this a blocking call that waits for the reply.
                binder.transact(1, data, reply, 0);
            } catch (RemoteException e) {
                throw new ServiceFailedException(e); // 调用远程服务失败
            }
            int errCode = reply.readInt();
            if (errCode == 1) { // 调用服务代码标记为1，则为失败
                throw new ServiceFailedException(new RemoteException("调用远程服务失败"));
            } else if (errCode != 0) {
                throw new ServiceFailedException(new RuntimeException("不认识的Code==" + errCode));
            } else {
                // Tag 2 means a Parcelable and 3 a Serializable. The server writes no tag for a
                // null result or one that is neither, so neither branch matches and null is
                // returned.
                int resultCode = reply.readInt();
                if (resultCode == 2) { // 返回类型为parcelaber
                    result = reply.readParcelable(getClass().getClassLoader());
                } else if (resultCode == 3) { // 返回类型为serializable
                    result = reply.readSerializable();
                }
            }
        } catch (ServiceFailedException e) {
            SentryLogcatAdapter.e(TAG, "remote service invoke error message" + e.getMessage());
        } finally {
            // Both parcels came from the pool through obtain and go back on every path, including
            // after a logged failure.
            reply.recycle();
            data.recycle();
        }
        return result;
    }

}
