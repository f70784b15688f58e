/*
 * Android network callback for the second route, mirroring the first-route callback. When a
 * network becomes available, it stores the network's handle in CronetDoubleRoutesHelper and passes
 * it to each listener with isSecondRoute true. When the network is lost, it resets the handle to
 * -1 and passes -1.
 */
package com.lorvodex.cronet_transport_for_okhttp.helper;

import android.net.ConnectivityManager;
import android.net.Network;

import androidx.annotation.NonNull;

import com.lorvodex.robust.PatchProxy;

import java.util.Iterator;

public class Route2NetworkCallback extends ConnectivityManager.NetworkCallback {
    @Override
    public void onAvailable(Network network) {
        if (PatchProxy.proxyVoid1Para(network, this, Route2NetworkCallback.class, 31929)) {
            return;
        }

        super.onAvailable(network);
        CronetDoubleRoutesHelper.setRoute2Handle(Long.valueOf(network.getNetworkHandle()));

        Iterator<CronetDoubleRoutesHelper.NetworkCallback> it = CronetDoubleRoutesHelper.getCallbacks().iterator();
        while (it.hasNext()) {
            it.next().onNetworkAvailable(true, CronetDoubleRoutesHelper.getRoute2Handle());
        }

    }

    @Override
    public void onLost(@NonNull Network network) {
        if (PatchProxy.proxyVoid1Para(network, this, Route2NetworkCallback.class, 31931)) {
            return;
        }
        super.onLost(network);

        // Reset before notifying, so listeners that query isDualLinkActive during onNetworkLost
        // already get false.
        CronetDoubleRoutesHelper.setRoute2Handle(-1L);
        Iterator<CronetDoubleRoutesHelper.NetworkCallback> it = CronetDoubleRoutesHelper.getCallbacks().iterator();
        while (it.hasNext()) {
            it.next().onNetworkLost(true, -1L);
        }
    }

}
