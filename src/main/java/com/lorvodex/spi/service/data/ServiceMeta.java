/*
 * Describes one registered service implementation: its class, the IServiceProxy that builds
 * instances of it, its name and its priority. The constructor sets all four, and they stay in
 * public, mutable fields.
 */
package com.lorvodex.spi.service.data;

import androidx.annotation.NonNull;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.spi.service.base.IServiceProxy;

public class ServiceMeta extends MetaData {
    public Class<?> clazz;
    public int priority;

    public IServiceProxy proxy;

    public String name;

    public ServiceMeta(Class<?> clazz, IServiceProxy proxy, String name, int priority) {
        this.clazz = clazz;
        this.proxy = proxy;
        this.priority = priority;
        this.name = name;
    }

    public int getPriority() {
        return this.priority;
    }

    public Class<?> getClazz() {
        return this.clazz;
    }

    @NonNull
    public String getName() {
        // When PatchProxy reports the call as supported, its result is returned instead of the
        // field below.
        PatchProxyResult result = PatchProxy.proxy0Para(this, ServiceMeta.class, 28455);
        if (result.isSupported) {
            return (String) result.result;
        }
        // A null name comes back as an empty string, so callers of getName never see null.
        return name == null ? "" : name;
    }

    public IServiceProxy getProxy() {
        return proxy;
    }
}
