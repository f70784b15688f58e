/*
 * Service connection callback used by RouterProxyHelper. Connecting clears the helper's connecting
 * flag, stores a RouterControl around the binder and counts down the helper's latch. Disconnecting
 * only clears the flag and keeps the stored control.
 */
package com.lorvodex.service.plugin.remote.router;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.lorvodex.robust.PatchProxy;

import java.util.concurrent.CountDownLatch;

public class RouterProxyHelper$1 implements ServiceConnection {
    public RouterProxyHelper helper;

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        if (PatchProxy.proxyVoid2Para(name, binder, this, RouterProxyHelper$1.class, 28005)) {
            return;
        }
        RouterProxyHelper.getConnecting(this.helper).set(false);
        // The control is stored before the latch is released, so a thread waiting on the latch can
        // use it at once.
        RouterProxyHelper.setControl(this.helper, new RouterControl(binder));
        ((CountDownLatch) RouterProxyHelper.getConnectLatch(this.helper).get()).countDown();
        Log.d("aaa", "bind Router Service onServiceConnected");
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        if (PatchProxy.proxyVoid1Para(name, this, RouterProxyHelper$1.class, 28006)) {
            return;
        }
        RouterProxyHelper.getConnecting(this.helper).set(false);
        Log.d("aaa", "bind Router Service onServiceDisconnected");
    }
}
