/*
 * Service connection callback for the SPI service. On connect it clears the helper's connecting
 * flag, stores a ServiceControl around the binder and releases the helper's latch. On disconnect
 * it only clears the flag and leaves the stored control in place.
 */
package com.lorvodex.service.plugin.remote.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.lorvodex.robust.PatchProxy;

import java.util.concurrent.CountDownLatch;

public class ServiceProxyHelper$1 implements ServiceConnection {
    public ServiceProxyHelper helper;

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        if (PatchProxy.proxyVoid2Para(name, binder, this, ServiceProxyHelper$1.class, 28076)) {
            return;
        }
        // The flag and the control are set before countDown, so a thread waiting on the latch
        // finds getControl working once it wakes.
        ServiceProxyHelper.getConnecting(this.helper).set(false);
        ServiceProxyHelper.setControl(this.helper, new ServiceControl(binder));
        ((CountDownLatch) ServiceProxyHelper.getConnectLatch(this.helper).get()).countDown();
        Log.d("aaa", "bind SPI Service onServiceConnected");
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        if (PatchProxy.proxyVoid1Para(name, this, ServiceProxyHelper$1.class, 28078)) {
            return;
        }
        ServiceProxyHelper.getConnecting(this.helper).set(false);
        Log.d("aaa", "bind SPI Service onServiceDisconnected");
    }
}
