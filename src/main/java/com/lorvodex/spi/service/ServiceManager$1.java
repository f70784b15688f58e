/*
 * Adapts plugin status events for one ServiceManager into calls on an ISPIPluginListener. On
 * success the listener gets the manager's lazily created dynamic proxy. On failure it gets the
 * manager's default instance, which may be null, and the error text with a fixed prefix. Both
 * fields must be set before either callback runs.
 */
package com.lorvodex.spi.service;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.rs.pluginsupport.IPluginStatusCallback;
import com.lorvodex.rs.pluginsupport.ISPIPluginListener;

public class ServiceManager$1 implements IPluginStatusCallback {

    public ISPIPluginListener listener;

    public ServiceManager manager;

    @Override // com.lorvodex.rs.pluginsupport.IPluginStatusCallback
    public void onSuccess(String pluginName, boolean isCreateProxy) {
        if (PatchProxy.proxyVoid2Para(pluginName, new Boolean(isCreateProxy), this, ServiceManager$1.class, 28395)) {
            return;
        }
        // getProxy builds the proxy only on first use and reuses it after that, so later successes
        // for the same manager deliver the same object.
        this.listener.onSuccess(ServiceManager.getProxy(this.manager));
    }

    @Override // com.lorvodex.rs.pluginsupport.IPluginStatusCallback
    public void onFail(String pluginName, String errorMsg) {
        if (PatchProxy.proxyVoid2Para(pluginName, errorMsg, this, ServiceManager$1.class, 28396)) {
            return;
        }
        // defaultInstance is never filled in by ServiceManager's own code, so this can be null
        // unless something outside sets it.
        this.listener.onFail(ServiceManager.getDefault(this.manager), "获取服务失败：" + errorMsg);
    }
}
