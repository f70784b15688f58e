/*
 * Android network callback for the first route. When a network becomes available, it stores the
 * network's handle in CronetDoubleRoutesHelper and passes it to each registered listener with
 * isSecondRoute false. When the network is lost, it resets the stored handle to -1 and passes -1.
 * If PatchProxy reports a call as supported, that callback does nothing further.
 */
package com.lorvodex.cronet_transport_for_okhttp.helper;

import android.net.ConnectivityManager;
import android.net.Network;

import androidx.annotation.NonNull;

import com.lorvodex.robust.PatchProxy;

import java.util.Iterator;

public class Route1NetworkCallback extends ConnectivityManager.NetworkCallback {
    @Override
    public void onAvailable(Network network) {
        if (PatchProxy.proxyVoid1Para(network, this, Route1NetworkCallback.class, 31896)) {
            return;
        }

        super.onAvailable(network);
        // Stored before listeners run, so a listener that reads getRoute1Status or getRoute1Handle
        // sees the new network.
        CronetDoubleRoutesHelper.setRoute1Handle(Long.valueOf(network.getNetworkHandle()));
        Iterator it = CronetDoubleRoutesHelper.getCallbacks().iterator();
        while (it.hasNext()) {
            ((CronetDoubleRoutesHelper.NetworkCallback) it.next()).onNetworkAvailable(false, CronetDoubleRoutesHelper.getRoute1Handle());
        }
    }

    @Override
    public void onLost(@NonNull Network network) {
        if (PatchProxy.proxyVoid1Para(network, this, Route1NetworkCallback.class, 31898)) {
            return;
        }

        super.onLost(network);
        CronetDoubleRoutesHelper.setRoute1Handle(-1L);
        Iterator it = CronetDoubleRoutesHelper.getCallbacks().iterator();
        while (it.hasNext()) {
            ((CronetDoubleRoutesHelper.NetworkCallback) it.next()).onNetworkLost(false, -1L);
        }
    }
}
