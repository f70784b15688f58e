/*
 * Resolves implementations of one service interface for a chosen group from ServiceStore metadata,
 * and caches them according to each entry's priority. resolveService is the main path: it tries
 * loadFromStore, then falls back to a default instance, looks up an uninstalled plugin that
 * provides the service, and reports the outcome through SPIUtil. Both loadFromStore and loadAll
 * create instances through getOrCreate, which keeps the instance caches shared by every manager.
 * The static callbacks map collects SPICallback registrations per service and group. createProxy
 * builds an interface proxy that delegates to ServiceProxyHandler.
 */
package com.lorvodex.spi.service;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorvodex.component.common.ComponentLog;
import com.lorvodex.component.common.ComponentLogTag;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.rs.pluginsupport.RsPluginHelper;
import com.lorvodex.service.plugin.remote.service.ServiceProxyHandler;
import com.lorvodex.spi.service.base.SPICallback;
import com.lorvodex.spi.service.data.DefaultServiceMeta;
import com.lorvodex.spi.service.data.SPIErrorCode;
import com.lorvodex.spi.service.data.ServiceErrorResult;
import com.lorvodex.spi.service.data.ServiceMeta;
import com.lorvodex.spi.service.data.ServiceResult;
import com.lorvodex.spi.service.data.ServiceStore;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ServiceManager<T> {

    /**
     * Can be null. resolveService and loadAll check for this, but createProxy and addCallback use
     * it without a check.
     */
    public final Class<T> serviceClass;

    /**
     * Built lazily by createProxy. Its handler receives the group that was current at that moment,
     * so a later setGroup does not change it.
     */
    public T proxyInstance;

    /**
     * Strong cache for priority-2 implementations, keyed by implementation class. These entries
     * are shared across all managers and are never removed here.
     */
    public static final Map<Class<?>, Object> singletonInstances = new ConcurrentHashMap<>();

    /**
     * Weak cache for priority-1 implementations. An entry whose referent has been collected reads
     * as null, and a fresh instance then replaces it.
     */
    public static final Map<Class<?>, WeakReference<Object>> weakInstances = new ConcurrentHashMap<>();

    @Nullable
    public T defaultInstance;

    //service name -> group -> callbacks
    public static Map<String, ConcurrentHashMap<String, CopyOnWriteArrayList<SPICallback>>> callbacks = new ConcurrentHashMap<>();

    //确定具体的serviceImpl
    @NonNull
    public String group = "";

    /**
     * When true, resolution never falls back to defaultInstance or loadDefault, so a missing
     * implementation resolves to null.
     */
    public boolean skipDefault = false;

    /**
     * Records the plugin that queryPluginNameBySpi reported, and is copied into every
     * ServiceErrorResult posted later by this manager.
     */
    public String pluginName = null;

    public ServiceManager(Class<T> serviceClass) {
        this.serviceClass = serviceClass;
    }

    /**
     * 按group查找serviceImpl，找不到时回退到默认实现并上报错误
     */
    @Nullable
    public T resolveService() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, ServiceManager.class, 28410);
        if (result.isSupported) {
            return (T) result.result;
        }
        T service = null;
        String foundInPlugin = null;
        try {
            // A null interface cannot be looked up. The default, if allowed, is still returned,
            // because the exception thrown below is caught at the end of this method and only
            // reported.
            if (serviceClass == null) {
                if (!skipDefault) {
                    service = defaultInstance;
                }
                throw new ServiceImplNotFoundExecption("interface class is null", SPIErrorCode.NOT_FOUND_SERVICE);
            }

            // Reported before any lookup, so observers see each request even when it later fails.
            SPIUtil.notifyServiceRequested(serviceClass.getName(), group);

            //在业务方服务中找
            service = loadFromStore();
            if (service == null) {
                SPIUtil.notifyServiceMissing(serviceClass.getName(), group);
                //fallback 到defaultService
                if (!skipDefault) {
                    // A preset defaultInstance takes priority over the store's DefaultServiceMeta.
                    // loadDefault creates a new object on each call and does not cache it.
                    service = defaultInstance != null ? defaultInstance : loadDefault();
                }
                //查询提供该服务的插件
                foundInPlugin = RsPluginHelper.getInstance().queryPluginNameBySpi(serviceClass.getName(), group);
                if (foundInPlugin != null) {
                    pluginName = foundInPlugin;
                    if (RsPluginHelper.getInstance().getPluginBridgeHelper() != null) {
                        RsPluginHelper.getInstance().getPluginBridgeHelper().handlePlugin(foundInPlugin, null, null);
                    }
                    // None of the exceptions thrown in this try block reach the caller. They only
                    // choose which error code the catch posts, and the method still returns
                    // whatever service holds at that point.
                    throw new ServiceImplNotFoundExecption("found service in plugin " + foundInPlugin + " but not install", SPIErrorCode.FOUND_IN_NOT_LOADED_PLUGIN);
                }
                if (service != null) {
                    // A default was returned and no provider plugin was found, so the error is
                    // FOUND_DEFAULT_SERVICE rather than NOT_FOUND_SERVICE.
                    throw new ServiceImplNotFoundExecption("only get the default serviceImpl", SPIErrorCode.FOUND_DEFAULT_SERVICE);
                } else {
                    throw new ServiceImplNotFoundExecption("only get the serviceImpl you have set ", SPIErrorCode.NOT_FOUND_SERVICE);
                }
            } else {
                SPIUtil.postSuccess(new ServiceResult(serviceClass.getName(), group, service));
            }
        } catch (Throwable e) {
            String serviceName = serviceClass == null ? null : serviceClass.getName();
            if (e instanceof ServiceImplNotFoundExecption) {
                SPIUtil.postError(new ServiceErrorResult(serviceName, group, service, e, pluginName, ((ServiceImplNotFoundExecption) e).getErrorCode()));
            } else {
                SPIUtil.postError(new ServiceErrorResult(serviceName, group, service, e, pluginName, SPIErrorCode.UNKNOWN_ERROR));
            }
        }
        return service;
    }

    @NonNull
    public List<T> loadAll() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, ServiceManager.class, 28409);
        if (result.isSupported) {
            return (List) result.result;
        }
        List<T> allService = new ArrayList<>();
        if (serviceClass == null) {
            return allService;
        }
        Set<ServiceMeta> metas = ServiceStore.getServices(serviceClass);
        if (metas == null) {
            return allService;
        }
        Iterator<ServiceMeta> iterator = metas.iterator();
        while (iterator.hasNext()) {
            ServiceMeta meta = iterator.next();
            // Only entries whose name equals the current group are collected, following the set's
            // iteration order. Entries for which getOrCreate returns null are dropped, so an empty
            // list can mean either no entries or no instances.
            if (!group.equals(meta.getName())) {
                continue;
            }
            Object instance = getOrCreate(meta);
            if (instance != null) {
                allService.add((T) instance);
            }
        }
        return allService;
    }

    /**
     * 从默认的服务中加载
     */
    public final T loadDefault() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, ServiceManager.class, 28414);
        if (result.isSupported) {
            return (T) result.result;
        }
        DefaultServiceMeta meta = ServiceStore.getDefaultServiceMeta(serviceClass);
        if (meta == null) {
            return null;
        }
        // Goes through instantiate, not getOrCreate, so the default is neither cached nor passed
        // to IProvider.init.
        return (T) instantiate(meta);
    }

    /**
     * 反射获取实例
     */
    @Nullable
    public final Object instantiate(DefaultServiceMeta meta) {
        PatchProxyResult result = PatchProxy.proxy1Para(meta, this, ServiceManager.class, 28418);
        if (result.isSupported) {
            return result.result;
        }
        Class<?> realClass = meta.getClazz();
        if (realClass == null) {
            return null;
        }
        // Locks on the class object, so all default instantiations in all managers run one at a
        // time.
        synchronized (ServiceManager.class) {
            Object createdInstance = null;
            try {
                // A registered proxy factory takes priority over calling the implementation
                // class's no-argument constructor.
                createdInstance = meta.getProxy() == null ? meta.getClazz().newInstance() : meta.getProxy().newInstance(null);
            } catch (IllegalAccessException | InstantiationException exception) {
                try {
                    // Kotlin object: take the singleton from its INSTANCE field
                    Field instanceFile = realClass.getDeclaredField("INSTANCE");
                    instanceFile.setAccessible(true);
                    Object object = instanceFile.get(null);
                    // The INSTANCE value is accepted only if its runtime class is exactly the
                    // registered class; a subclass instance is rejected and null is returned.
                    if (object != null && object.getClass() == meta.getClazz()) {
                        createdInstance = object;
                    }
                } catch (NoSuchFieldException | IllegalAccessException ex) {
                    ex.printStackTrace();
                }
                exception.printStackTrace();
            }
            return createdInstance;
        }
    }

    @Nullable
    public final T loadFromStore() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, ServiceManager.class, 28413);
        if (result.isSupported) {
            return (T) result.result;
        }
        Set<ServiceMeta> metas = ServiceStore.getServices(serviceClass);
        // Both null and an empty set mean nothing is registered, and the caller treats either one
        // as a missing service.
        if (metas == null || metas.isEmpty()) {
            return null;
        }

        Iterator<ServiceMeta> iterator = metas.iterator();

        while (iterator.hasNext()) {
            ServiceMeta meta = iterator.next();
            // Returns the first matching entry that yields an instance. A later entry for the same
            // group is tried only if an earlier one produced null.
            if (group.equals(meta.getName())) {
                Object instance = getOrCreate(meta);
                if (instance != null) {
                    return (T) instance;
                }
            }
        }

        return null;
    }

    public final T createProxy() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, ServiceManager.class, 28415);
        if (result.isSupported) {
            return (T) result.result;
        }
        // Lazy and not synchronized. The proxy's class loader is the interface's own, and the
        // proxy implements only that interface.
        if (proxyInstance == null) {
            ServiceProxyHandler handler = new ServiceProxyHandler(serviceClass.getName(), group);
            proxyInstance = (T) Proxy.newProxyInstance(serviceClass.getClassLoader(), new Class<?>[]{serviceClass}, handler);
        }

        return proxyInstance;
    }

    public void setGroup(String group) {
        if (PatchProxy.proxyVoid1Para(group, this, ServiceManager.class, 28400)) {
            return;
        }
        // Normalising null to "" keeps group non-null, which the group.equals checks in the
        // lookups rely on.
        this.group = group == null ? "" : group;
    }

    @Nullable
    public final Object getOrCreate(@NonNull ServiceMeta meta) {
        PatchProxyResult result = PatchProxy.proxy1Para(meta, this, ServiceManager.class, 28417);
        if (result.isSupported) {
            return result.result;
        }
        Object instance;
        Class<?> clazz = meta.getClazz();
        if (clazz == null) {
            return null;
        }
        instance = singletonInstances.get(clazz);
        // Lock-free fast path. The strong cache is checked for any priority, but the weak cache
        // only when the entry's priority is 1.
        if (instance == null && meta.getPriority() == 1 && weakInstances.containsKey(clazz)) {
            WeakReference<Object> reference = weakInstances.get(clazz);
            instance = reference.get();
        }
        if (instance != null) {
            return instance;
        }
        // Locking on the meta object serialises creation per registration entry. The caches are
        // checked again so a thread that waited does not create a second instance.
        synchronized (meta) {
            instance = singletonInstances.get(clazz);
            // Unlike the fast path, this re-check reads the weak cache whatever the entry's
            // priority is.
            if (instance == null && weakInstances.containsKey(clazz)) {
                WeakReference<Object> reference = weakInstances.get(clazz);
                instance = reference.get();
            }
            if (instance != null) {
                return instance;
            }
            try {
                if (meta.getProxy() == null) {
                    instance = meta.getClazz().newInstance();
                } else {
                    instance = meta.getProxy().newInstance(null);
                }
            } catch (IllegalAccessException | InstantiationException exception) {
                if (ServiceLoader.isDebugEnabled()) {
                    ComponentLog.i(ComponentLogTag.LogLevel.ERROR, "SPI", "reflect get instance failed ", exception);
                }
                try {
                    // Kotlin object: take the singleton from its INSTANCE field
                    Class<?> realClass = meta.getClazz();
                    // Falls back to a static INSTANCE field when construction fails, which lets
                    // objects with no usable constructor still resolve.
                    Field instanceFile = realClass.getDeclaredField("INSTANCE");
                    instanceFile.setAccessible(true);
                    Object object = instanceFile.get(null);
                    if (object != null && object.getClass() == meta.getClazz()) {
                        instance = object;
                    }
                } catch (NoSuchFieldException | IllegalAccessException ex) {
                    if (ServiceLoader.isDebugEnabled()) {
                        ComponentLog.i(ComponentLogTag.LogLevel.ERROR, "SPI", "get kotlin object instance ", ex);
                    }
                    ex.printStackTrace();
                }
            }
            if (instance != null) {
                // Priority 2 is kept strongly and priority 1 weakly. For example, a priority-0
                // entry is not cached at all, so each call creates a new instance.
                if (meta.getPriority() == 2) {
                    singletonInstances.put(clazz, instance);
                } else if (meta.getPriority() == 1) {
                    weakInstances.put(clazz, new WeakReference<>(instance));
                }
                // Only newly created instances reach this point, so init runs once per creation
                // and not on cache hits. It receives whatever Application loadPlugin stored, which
                // may still be null.
                if (instance instanceof IProvider) {
                    ((IProvider) instance).init(ServiceLoader.application);
                }
                return instance;
            }

            return instance;
        }
    }

    public void addCallback(SPICallback callback) {
        if (PatchProxy.proxyVoid1Para(callback, this, ServiceManager.class, 28402)) {
            return;
        }
        // Creates the per-service and per-group containers on first use. Adding the same callback
        // twice stores it twice.
        ConcurrentHashMap<String, CopyOnWriteArrayList<SPICallback>> callbackList = callbacks.computeIfAbsent(serviceClass.getName(), k -> new ConcurrentHashMap<>());
        CopyOnWriteArrayList<SPICallback> callbacks = callbackList.computeIfAbsent(group, k -> new CopyOnWriteArrayList<SPICallback>());
        callbacks.add(callback);
    }

    public static void removeCallback(String serviceName, String group, SPICallback callback) {
        if (PatchProxy.proxyVoid3Para(serviceName, group, callback, null, ServiceManager.class, 28419)) {
            return;
        }
        // An unknown service name ends the call quietly, with nothing removed.
        if (!callbacks.containsKey(serviceName)) {
            return;
        }
        // A null group searches every group of the service. Matching uses reference identity, and
        // only the first match found is removed before returning.
        if (group == null) {
            for (Map.Entry<String, CopyOnWriteArrayList<SPICallback>> tempCallBacks : callbacks.get(serviceName).entrySet()) {
                for (SPICallback sCallBack : tempCallBacks.getValue()) {
                    if (sCallBack == callback) {
                        // Removing while looping is allowed because a CopyOnWriteArrayList
                        // iterator walks a snapshot. Emptied lists stay in the map.
                        tempCallBacks.getValue().remove(sCallBack);
                        if (ServiceLoader.isDebugEnabled()) {
                            ComponentLog.i(ComponentLogTag.LogLevel.DEBUG, "SPI", "删除spiCallback" + sCallBack.toString(), null);
                        }
                        return;
                    }
                }
            }
        } else {
            CopyOnWriteArrayList<SPICallback> tempCallBacks = callbacks.get(serviceName).get(group);
            if (tempCallBacks != null) {
                for (SPICallback sCallBack : tempCallBacks) {
                    if (sCallBack == callback) {
                        tempCallBacks.remove(sCallBack);
                        if (ServiceLoader.isDebugEnabled()) {
                            ComponentLog.i(ComponentLogTag.LogLevel.DEBUG, "SPI", "删除spiCallback" + sCallBack.toString(), null);
                        }
                        return;
                    }
                }
            }
        }
    }

    /**
     * Static bridges that let ServiceManager$1 reach createProxy and defaultInstance on the
     * manager it holds.
     */
    public static Object getProxy(ServiceManager serviceManager) {
        return serviceManager.createProxy();
    }

    public static Object getDefault(ServiceManager serviceManager) {
        return serviceManager.defaultInstance;
    }
}
