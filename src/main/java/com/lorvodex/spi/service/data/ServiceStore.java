/*
 * Keeps two process-wide maps keyed by service type: the sets of registered ServiceMeta entries,
 * and one DefaultServiceMeta per type. loadPlugin fills them. A null, empty or "host" name runs
 * loadAll, which fills both maps, while any other name loads only that plugin's ServiceMetaLoader
 * into the service sets. getServices and getDefaultServiceMeta only read the maps, so lookups made
 * before any load return an empty set or null. createMeta is a plain factory for ServiceMeta
 * entries.
 */
package com.lorvodex.spi.service.data;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorvodex.component.common.ComponentLog;
import com.lorvodex.component.common.ComponentLogTag;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.spi.loader.DefaultServiceMetaLoader;
import com.lorvodex.spi.service.ServiceLoader;
import com.lorvodex.spi.service.base.IServiceProxy;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * describe:  SPI 存储类，内部实现 ServiceMeta 的查和存
 */
public class ServiceStore {
    /**
     * Maps each service type to all of its registered entries, and loaders add to it through their
     * load(Map) call. getServices hands out these stored sets directly, not copies.
     */
    public static Map<Class<?>, Set<ServiceMeta>> serviceMetas = new ConcurrentHashMap<>();
    /**
     * Maps each service type to its single default entry, filled by loadAll through
     * DefaultServiceMetaLoader. A named plugin load through loadPlugin leaves it unchanged.
     */
    public static Map<Class<?>, DefaultServiceMeta> defaultServiceMetas = new ConcurrentHashMap<>();

    /**
     * 获取对应类型里的所有可用的 Service
     * @param type 类型
     * @return HashSet<ServiceMeta>
     */
    @NonNull
    public synchronized static Set<ServiceMeta> getServices(Class<?> type) {
        // When PatchProxy reports the call as supported, its result is returned and the body is
        // skipped; each method of the store opens this way.
        PatchProxyResult result = PatchProxy.proxy1Para(type, null, ServiceStore.class, 28467);
        if (result.isSupported) {
            return (Set) result.result;
        }
        Set<ServiceMeta> metas = serviceMetas.get(type);
        // A type that was never loaded yields a new empty set that is not put into the map, so
        // adding to it registers nothing.
        return metas == null ? new HashSet<>() : metas;
    }

    public static void loadPlugin(String pluginName, Context context) {
        if (PatchProxy.proxyVoid2Para(pluginName, context, null, ServiceStore.class, 28462)) {
            return;
        }
        // A null, empty or "host" name selects the host's loaders; any other name is treated as a
        // plugin whose loader class is found by that name.
        if (TextUtils.isEmpty(pluginName) || "host".equals(pluginName)) {
            try {
                loadAll();
            } catch (NoClassDefFoundError e) {
                // A missing host loader arrives here as NoClassDefFoundError from loadAll; it is
                // only printed, and the maps keep whatever they held before.
                e.printStackTrace();
            }
        } else {
            // The boolean result is dropped, so a plugin that cannot be loaded is only logged, and
            // only in debug mode.
            loadMetaLoader(pluginName, serviceMetas, context);
        }
    }

    public synchronized static void loadAll() {
        if (PatchProxy.proxyVoid0Para(null, ServiceStore.class, 28463)) {
            return;
        }
        // The host's ServiceMetaLoader names the implementation classes of every module, so it is
        // found by name: the store links without it, and loadPlugin swallows its absence.
        try {
            ((MetaLoader) Class.forName("com.lorvodex.spi.loader.ServiceMetaLoader").newInstance()).load(serviceMetas);
        } catch (ReflectiveOperationException e) {
            // Reflection failures are rethrown as NoClassDefFoundError so they take the same path
            // as a class missing at link time, which loadPlugin catches. When this happens, the
            // default loader on the next line never runs.
            throw new NoClassDefFoundError(e.toString());
        }
        // Runs only after the host entries have loaded without error, and fills
        // defaultServiceMetas.
        new DefaultServiceMetaLoader().load(defaultServiceMetas);
    }

    public static boolean loadMetaLoader(String pluginName, Map metas, Context context) {
        PatchProxyResult result = PatchProxy.proxy3Para(pluginName, metas, context, null, ServiceStore.class, 28466);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        try {
            ClassLoader classLoader = ServiceStore.class.getClassLoader();
            // Without a Context, the store's own class loader is used; with one, the loader that
            // defined the Context's runtime class is used.
            if (context != null) {
                classLoader = context.getClass().getClassLoader();
            }
            // The class name is built from the plugin name: plugin "foo" gives
            // com.lorvodex.spi.loader.foo.ServiceMetaLoader.
            Class<?> loadMetaClass = classLoader.loadClass(
                    String.format("%s.%s.ServiceMetaLoader", "com.lorvodex.spi.loader", pluginName));
            Object instance = loadMetaClass.newInstance();
            //Load map data
            Method addMeta = loadMetaClass.getDeclaredMethod("load", Map.class);
            // The loader writes into whatever map it is given, which loadPlugin passes as
            // serviceMetas. An exception thrown inside load arrives wrapped in
            // InvocationTargetException and also gives false.
            addMeta.invoke(instance, metas);
            return true;
        } catch (ClassNotFoundException e) {
            // No loader class exists for this plugin name, so the method returns false, logging an
            // error only when debug is enabled.
            if (ServiceLoader.isDebugEnabled()) {
                ComponentLog.i(ComponentLogTag.LogLevel.ERROR, "SPI", "serviceMetaLoader not found", null);
            }
        } catch (IllegalAccessException | InstantiationException | NoSuchMethodException | InvocationTargetException e) {
            if (ServiceLoader.isDebugEnabled()) {
                ComponentLog.i(ComponentLogTag.LogLevel.ERROR, "SPI", "load service fail, pluginName = " + pluginName,
                        null);
            }
        }
        return false;
    }

    public static ServiceMeta createMeta(Class<?> clazz, IServiceProxy proxy, String name, int priority) {
        PatchProxyResult result = PatchProxy.proxy4Para(clazz, proxy, name, new Integer(priority), null,
                ServiceStore.class, 28470);
        if (result.isSupported) {
            return (ServiceMeta) result.result;
        }
        // The arguments are not checked; the entry holds them exactly as given.
        return new ServiceMeta(clazz, proxy, name, priority);
    }

    @Nullable
    public synchronized static DefaultServiceMeta getDefaultServiceMeta(Class<?> type) {
        PatchProxyResult result = PatchProxy.proxy1Para(type, null, ServiceStore.class, 28468);
        if (result.isSupported) {
            return (DefaultServiceMeta) result.result;
        }
        // Null when no default is registered for the type, which includes any call made before
        // loadAll has run.
        return defaultServiceMetas.get(type);
    }
}
