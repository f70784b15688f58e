package com.lorvodex.spi.service.data;

import com.lorvodex.spi.service.base.IServiceProxy;

/**
 * The default implementation of a service type, used when no registered one matches.
 */
public class DefaultServiceMeta extends MetaData {
    public Class<?> clazz;

    public IServiceProxy proxy;

    public DefaultServiceMeta(Class<?> clazz, IServiceProxy proxy) {
        this.clazz = clazz;
        this.proxy = proxy;
    }

    public Class<?> getClazz() {
        return clazz;
    }

    public IServiceProxy getProxy() {
        return proxy;
    }
}
