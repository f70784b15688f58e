/*
 * Holds the process-wide state of the SPI service connection: a lazily created single instance, a
 * flag marking a connection in progress, the ServiceControl used for calls, and the latch that
 * ServiceProxyHelper$1 counts down when the binder arrives. The static accessors give that
 * callback class its way into these fields.
 */
package com.lorvodex.service.plugin.remote.service;

import android.os.Handler;
import android.os.Looper;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class ServiceProxyHelper {
    public static ServiceProxyHelper instance;
    public Handler handler = new Handler(Looper.getMainLooper());
    public AtomicBoolean connecting = new AtomicBoolean(false); // 正在连接远程服务
    public ServiceControl control; // 通过binder远程控制服务

    /**
     * Must hold a latch before the connection callback runs, because that callback casts whatever
     * it finds here and counts it down.
     */
    public AtomicReference<CountDownLatch> connectLatch = new AtomicReference<>();
    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static ServiceProxyHelper getInstance() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(null, ServiceProxyHelper.class, 28084);
        if (proxyResult.isSupported) {
            return (ServiceProxyHelper) proxyResult.result;
        }
        if (instance == null) {
            instance = new ServiceProxyHelper();
        }
        return instance;
    }

    public ServiceControl getControl() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ServiceProxyHelper.class, 28085);
        if (proxyResult.isSupported) {
            return (ServiceControl) proxyResult.result;
        }
        // The control stays null until ServiceProxyHelper$1.onServiceConnected has stored one
        // through setControl.
        if (control == null) {
            throw new RuntimeException("请先初始化服务 initService For SPI");
        }
        return control;
    }

    public static AtomicBoolean getConnecting(ServiceProxyHelper helper) {
        return helper.connecting;
    }

    /**
     * Returns the control it was given, after storing it on the helper.
     */
    public static ServiceControl setControl(ServiceProxyHelper helper, ServiceControl control) {
        helper.control = control;
        return control;
    }

    public static AtomicReference getConnectLatch(ServiceProxyHelper helper) {
        return helper.connectLatch;
    }

}
