/*
 * Forwards each call made on a dynamic proxy to the remote service named by serviceName and
 * implName, through the shared ServiceProxyHelper connection.
 */
package com.lorvodex.service.plugin.remote.service;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class ServiceProxyHandler implements InvocationHandler {
    public String serviceName;
    public String implName;

    public ServiceProxyHandler(String serviceName, String implName) {
        this.serviceName = serviceName;
        this.implName = implName;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        PatchProxyResult proxyResult = PatchProxy.proxy3Para(proxy, method, args, this, ServiceProxyHandler.class, 28068);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        System.out.println("proxy invoke, proxy = " + proxy.getClass() + ", serviceName = " + serviceName);
        // getControl throws until the service connection has been made, and a failed remote call
        // comes back as null.
        return ServiceProxyHelper.getInstance().getControl().invokeRemote(serviceName, implName, method, args);
    }
}
