/*
 * Lazily builds one ConnectivityManager from a context and a service object through a reflectively
 * resolved constructor, then caches it in a static field shared by all callers. PatchProxy is
 * asked first, and a supported result is returned without touching the cache.
 */
package com.lorvodex.tiny.internal;

import android.content.Context;
import android.net.ConnectivityManager;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ConnectivityManagerHolder {

    public static ResolvedConstructor<ConnectivityManager> constructorInvoker;

    static {
        ReflectiveInjector.injectStaticFields(ConnectivityManagerHolder.class, ConnectivityManager.class);
    }

    public static FieldAccessor<Object> lockObject;
    public static ReflectiveInvoker<Boolean> booleanInvoker;

    /**
     * This explicit null initializer runs after the static block above, in textual order, so the
     * cache starts empty whatever that block sets.
     */
    public static ConnectivityManager connectivityManager = null;

    public static ConnectivityManager getConnectivityManager(Context context, Object service) {
        Object instance = null;
        PatchProxyResult result = PatchProxy.proxy2Para(context, service, null, ConnectivityManagerHolder.class, 39344);
        if (result.isSupported) {
            return (ConnectivityManager) result.result;
        }
        // Once set, the cached instance is returned for later calls whatever context and service
        // they pass. A failed construction leaves it null, so the next call tries again.
        if (connectivityManager == null) {
            synchronized (ConnectivityManagerHolder.class) {
                if (connectivityManager == null) {
                    try {
                        instance = constructorInvoker.constructor.newInstance(new Object[]{context, service});
                    } catch (Throwable e) {
                        // a failed construction leaves the holder empty
                    }
                    connectivityManager = (ConnectivityManager) instance;
                }
            }
        }
        return connectivityManager;
    }
}
