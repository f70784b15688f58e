/*
 * Keeps process-wide state for two network routes: one handle per route, with -1 meaning no
 * network, a set of listeners and some flags. Route1NetworkCallback and Route2NetworkCallback
 * write the handles through the setters and then notify every registered NetworkCallback. Readers
 * turn the initialized flag and a handle into a status of 0, -1 or 1. isDualLinkActive is true
 * when both statuses are 1, unless PatchProxy supplies the answer first.
 */
package com.lorvodex.cronet_transport_for_okhttp.helper;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

public class CronetDoubleRoutesHelper {
    /**
     * Starts at -1, the value the status getters read as a lost route; a route callback replaces
     * it with the network handle when a network becomes available.
     */
    public static Long route1Handle = -1L;
    public static Long route2Handle = -1L;

    /**
     * Until this is true, both status getters return 0, whatever the handles hold.
     */
    public volatile  static AtomicBoolean initialized   = new AtomicBoolean(false);
    /**
     * A CopyOnWriteArraySet, so registering the same listener twice keeps one entry, listeners are
     * notified in the order they were added, and they may be added while a notification runs.
     */
    public static  Set<NetworkCallback> callbacks = new CopyOnWriteArraySet<>();
    public final static AtomicBoolean started        = new AtomicBoolean(false);
    public static DualLinkInterface dualLinkListener;


    // 0: not initialized, -1: route lost, 1: route available
    public static int getRoute1Status() {
        // When PatchProxy reports the call as supported, its result is returned; otherwise the
        // checks run in order, e.g. initialized with handle 1234 gives 1, initialized with -1
        // gives -1, and not initialized gives 0.
        PatchProxyResult patchProxyResult = PatchProxy.proxy0Para(null, CronetDoubleRoutesHelper.class, 32015);
        if (patchProxyResult.isSupported) {
            return ((Integer) patchProxyResult.result).intValue();
        } else if (!initialized.get()) {
            return 0;
        } else if (route1Handle.longValue() == -1) {
            return -1;
        } else {
            return 1;
        }
    }

    // 0: not initialized, -1: route lost, 1: route available
    public static int getRoute2Status() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy0Para(null, CronetDoubleRoutesHelper.class, 32014);
        if (patchProxyResult.isSupported) {
            return ((Integer) patchProxyResult.result).intValue();
        } else if (!initialized.get()) {
            return 0;
        } else if (route2Handle.longValue() == -1) {
            return -1;
        } else {
            return 1;
        }
    }

    public static Long getRoute1Handle() {
        return route1Handle;
    }

    /**
     * Returns the handle it was given, so callers can assign and use it in one expression.
     */
    public static Long setRoute1Handle(Long handle) {
        route1Handle = handle;
        return handle;
    }

    /**
     * Returns the live set; its iterator is a snapshot, so a listener added during a notification
     * is not called in that pass.
     */
    public static Set getCallbacks() {
        return callbacks;
    }

    public static Long getRoute2Handle() {
        return route2Handle;
    }

    public static Long setRoute2Handle(Long handle) {
        route2Handle = handle;
        return handle;
    }

    public   interface DualLinkInterface {
        void onDualLinkReady();
    }

    public static void addCallback(NetworkCallback networkCallback) {
        if (PatchProxy.proxyVoid1Para(networkCallback, null, CronetDoubleRoutesHelper.class, 32009)) {
            return;
        }

        callbacks.add(networkCallback);
    }

    public static Long getActiveRoute1Handle() {
        return route1Handle;
    }

    public static DualLinkInterface getDualLinkListener() {
        return dualLinkListener;
    }

    public static Long getActiveRoute2Handle() {
        return route2Handle;
    }

    public static boolean isDualLinkActive() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy0Para(null, CronetDoubleRoutesHelper.class, 32013);
        if (patchProxyResult.isSupported) {
            return ((Boolean) patchProxyResult.result).booleanValue();
        }

        // Either route at 0 or -1 makes this false, so an uninitialized helper reports no dual
        // link here.
        if (getRoute2Status() == 1 && getRoute1Status() == 1) {
            return true;
        } else {
            return false;
        }
    }

    public  interface NetworkCallback {
       /**
        * isSecondRoute is false for events from Route1NetworkCallback and true for
        * Route2NetworkCallback; the handle is -1 on loss.
        */
       public  void onNetworkAvailable(Boolean isSecondRoute, Long handle);

        public void onNetworkLost(Boolean isSecondRoute, Long handle);
    }
}
