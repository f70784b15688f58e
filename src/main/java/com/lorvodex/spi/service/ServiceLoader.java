/*
 * Gives callers a fluent way to find implementations of a service interface. create wraps a new
 * ServiceManager, withName and withCallback set up that manager, and getService or getAll resolve
 * instances through it. Plugin registration is tracked in static state shared by all loaders.
 * loadPlugin passes a plugin name to ServiceStore only if the name is not already marked loaded,
 * and reports the time taken to the optional SPIListener. Most methods first ask PatchProxy, and
 * return its result in place of running their own body when it reports the call as supported.
 */
package com.lorvodex.spi.service;

import android.app.Application;

import androidx.annotation.Nullable;

import com.lorvodex.component.common.ComponentLog;
import com.lorvodex.component.common.ComponentLogTag;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.scalpel.IPlugin;
import com.lorvodex.spi.service.base.IService;
import com.lorvodex.spi.service.base.SPICallback;
import com.lorvodex.spi.service.base.SPIListener;
import com.lorvodex.spi.service.data.SPIErrorCode;
import com.lorvodex.spi.service.data.ServiceErrorResult;
import com.lorvodex.spi.service.data.ServiceStore;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * {@link #create} {@link #loadPlugin(Application, String)} {@link #withName} {@link #withCallback} {@link #getService}
 */
public class ServiceLoader<T> implements IService<T>, IPlugin {

    /**
     * Plugin names that loadPlugin has marked as registered. Only the presence of a key matters;
     * the stored value is always true.
     */
    public static ConcurrentHashMap<String, Boolean> loadedPlugins = new ConcurrentHashMap<>(5);

    /**
     * When true, the constructor registers the "host" plugin through ServiceStore if
     * isPluginLoaded("host") is still false.
     */
    public static boolean hostAutoRegister = true;

    /**
     * Can be null in principle; getService then reports CREATE_SERVICE_MANAGER_FAILED and returns
     * null instead of failing.
     */
    @Nullable
    public ServiceManager<T> serviceManager;

    /**
     * Set by the first loadPlugin call that finds it null, and kept after that. ServiceManager
     * passes it to IProvider.init.
     */
    public static Application application;

    public static SPIListener listener = null;

    public static Boolean debugEnabled = false;

    public ServiceLoader(Class<T> serviceClass) {
        // This path calls ServiceStore directly with a null Application and does not add "host" to
        // loadedPlugins itself.
        if (!isPluginLoaded("host") && hostAutoRegister) {
            ServiceStore.loadPlugin("host", null);
        }
        this.serviceManager = new ServiceManager<>(serviceClass);
    }

    /**
     * 注册pluginName plugin的serviceImpl
     */
    public synchronized static void loadPlugin(Application application, String pluginName) {
        if (PatchProxy.proxyVoid2Para(application, pluginName, null, ServiceLoader.class, 28379)) {
            return;
        }
        // Running inside the synchronized method, this check makes any repeat call for the same
        // name a no-op, including calls from other threads.
        if (isPluginLoaded(pluginName)) {
            return;
        }
        long start = System.currentTimeMillis();
        if (ServiceLoader.application == null) {
            ServiceLoader.application = application;
        }
        // The name is marked before ServiceStore.loadPlugin runs, so a nested loadPlugin for the
        // same name on this thread returns early instead of registering again.
        loadedPlugins.put(pluginName, true);
        ServiceStore.loadPlugin(pluginName, application);
        int cost = (int) (System.currentTimeMillis() - start);
        if (debugEnabled) {
            ComponentLog.i(ComponentLogTag.LogLevel.DEBUG, "SPI", "register services in plugin " + pluginName + ", register cost: " + cost, null);
        }
        // The static listener is copied to a local first, so the null check and the callback use
        // the same reference.
        SPIListener listener = ServiceLoader.listener;
        if (listener != null) {
            listener.onPluginLoaded(pluginName, cost);
        }
    }

    @Nullable
    public T getService() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, ServiceLoader.class, 28386);
        if (result.isSupported) {
            return (T) result.result;
        }
        System.currentTimeMillis();
        T service = null;
        // Resolution rules such as the group lookup, default fallback and error reporting all live
        // in ServiceManager.resolveService.
        if (serviceManager != null) {
            service = serviceManager.resolveService();
        } else {
            SPIUtil.postError(new ServiceErrorResult(null, null, null, new ServiceImplNotFoundExecption("serviceManager创建失败", SPIErrorCode.CREATE_SERVICE_MANAGER_FAILED), null, SPIErrorCode.CREATE_SERVICE_MANAGER_FAILED));
        }
        return service;
    }

    public static Boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static SPIListener getListener() {
        return listener;
    }

    /**
     * 查看该插件是否已经注册过其中的ServiceImpl了
     *
     * @param pluginName
     * @return true: 插件已经加载  false：未加载
     */
    public static boolean isPluginLoaded(String pluginName) {
        PatchProxyResult result = PatchProxy.proxy1Para(pluginName, null, ServiceLoader.class, 28390);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // A null name is never treated as loaded, which also keeps null away from
        // ConcurrentHashMap.get.
        return pluginName != null && loadedPlugins.get(pluginName) != null;
    }

    /**
     * 注册host里的ServiceImpl
     */
    public static void registerHost(Application application) {
        if (PatchProxy.proxyVoid1Para(application, null, ServiceLoader.class, 28378)) {
            return;
        }
        // Same as loadPlugin with the fixed name "host", so it is skipped if host is already
        // marked loaded.
        loadPlugin(application, "host");
    }

    public static <T> ServiceLoader<T> create(Class<T> serviceClass) {
        PatchProxyResult result = PatchProxy.proxy1Para(serviceClass, null, ServiceLoader.class, 28380);
        if (result.isSupported) {
            return (ServiceLoader) result.result;
        }
        return new ServiceLoader<>(serviceClass);
    }

    public List<T> getAll() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, ServiceLoader.class, 28385);
        if (result.isSupported) {
            return (List) result.result;
        }
        // Returns every instance registered for the current group, not just the first one, as a
        // new list from ServiceManager.loadAll.
        return serviceManager.loadAll();
    }

    /**
     * 设置group
     *
     * @param name 具体业务的类型/名字
     * @return this
     */
    public ServiceLoader<T> withName(String name) {
        PatchProxyResult result = PatchProxy.proxy1Para(name, this, ServiceLoader.class, 28382);
        if (result.isSupported) {
            return (ServiceLoader) result.result;
        }
        // Selects which registered implementation resolution matches. Passing null selects the ""
        // group.
        serviceManager.setGroup(name);
        return this;
    }

    /**
     * 注册callback
     *
     * @param callback
     * @return this
     */
    public ServiceLoader<T> withCallback(SPICallback callback) {
        PatchProxyResult result = PatchProxy.proxy1Para(callback, this, ServiceLoader.class, 28383);
        if (result.isSupported) {
            return (ServiceLoader) result.result;
        }
        // Callbacks are stored in a static map keyed by service class name and the current group,
        // so call withName before withCallback if the callback should belong to that group.
        serviceManager.addCallback(callback);
        return this;
    }
}
