/*
 * Service connection callback used by RouterCallbackProxyHelper. On connect it clears the helper's
 * connecting flag, stores a RouterControl built around the binder and counts down the helper's
 * latch. On disconnect it only clears the flag and leaves the stored control as it was.
 * serviceName appears only in the log lines.
 */
package com.lorvodex.service.plugin.remote.router;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.lorvodex.robust.PatchProxy;

import java.util.concurrent.CountDownLatch;

public class RouterCallbackProxyHelper$1 implements ServiceConnection {
    public String serviceName;
    public RouterCallbackProxyHelper helper;

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        if (PatchProxy.proxyVoid2Para(name, binder, this, RouterCallbackProxyHelper$1.class, 27944)) {
            return;
        }
        // The flag and the control are set before countDown, so a thread waiting on the latch sees
        // both when it wakes. helper must be assigned before the system calls back.
        RouterCallbackProxyHelper.getConnecting(helper).set(false);
        RouterCallbackProxyHelper.setControl(helper, new RouterControl(binder));
        ((CountDownLatch) RouterCallbackProxyHelper.getConnectLatch(helper).get()).countDown();
        Log.d("aaa", "bind " + this.serviceName + ": onServiceConnected");
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        if (PatchProxy.proxyVoid1Para(name, this, RouterCallbackProxyHelper$1.class, 27945)) {
            return;
        }
        RouterCallbackProxyHelper.getConnecting(helper).set(false);
        Log.d("aaa", "bind " + this.serviceName + ": onServiceDisconnected");
    }
}
