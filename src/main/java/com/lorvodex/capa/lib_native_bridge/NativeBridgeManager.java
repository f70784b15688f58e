/*
 * Lazily builds one shared manager whose constructor passes the two static flags to nativeInit and
 * keeps the returned handle in nativePtr. Five static callback slots start null and are read
 * through instance getters; ABTestPlatform and ConfigCenter fetch theirs via getInstance on every
 * lookup. Each method first lets PatchProxy supply the result.
 */
package com.lorvodex.capa.lib_native_bridge;

import com.lorvodex.capa.lib_native_bridge.abtest.ABTestPlatform;
import com.lorvodex.capa.lib_native_bridge.configCenter.ConfigCenter;
import com.lorvodex.capa.lib_native_bridge.device.DeviceInfo;
import com.lorvodex.capa.lib_native_bridge.logger.Logger;
import com.lorvodex.capa.lib_native_bridge.report.Reporter;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class NativeBridgeManager {

    /**
     * Read by ABTestPlatform and ConfigCenter to decide whether each lookup is logged with Log.i.
     */
    public static boolean debugLog = true;
    /**
     * Read only when the singleton is constructed, so they must be set before the first
     * getInstance call to reach nativeInit.
     */
    public static boolean nativeInitFlagA = false;
    public static boolean nativeInitFlagB = false;
    /**
     * Stays 0 until nativeInit returns.
     */
    public long nativePtr = 0;

    public static class NativeBridgeInitConfig {
    }

    /**
     * Volatile so the double-checked locking below publishes a fully constructed instance to other
     * threads.
     */
    public static volatile NativeBridgeManager instance;

    public static NativeBridgeManager getInstance() {
        // When PatchProxy marks the result as supported, its value replaces the rest of the
        // method.
        PatchProxyResult result = PatchProxy.proxy0Para(null, NativeBridgeManager.class, 28367);
        if (result.isSupported) {
            return (NativeBridgeManager) result.result;
        }
        // The inner recheck under the class lock stops two threads that both saw null from
        // creating two instances and calling nativeInit twice.
        if (instance == null) {
            synchronized (NativeBridgeManager.class) {
                if (instance == null)
                    instance = new NativeBridgeManager();
            }
        }
        return instance;
    }

    public NativeBridgeManager() {
        // nativeInit is a native method, so its library must already be loaded here or the call
        // throws UnsatisfiedLinkError.
        nativePtr = nativeInit(nativeInitFlagA, nativeInitFlagB);
    }

    private native long nativeInit(boolean flagA, boolean flagB);

    private native int nativeTest();

    private native void nativeRelease();

    /**
     * Static slots like this one are returned as-is by their getters, and callers treat null as
     * having no provider.
     */
    public static Logger.LoggerFunc loggerFunc = null;

    public Logger.LoggerFunc getLoggerFunc() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, NativeBridgeManager.class, 28370);
        if (result.isSupported) {
            return (Logger.LoggerFunc) result.result;
        }
        return loggerFunc;
    }

    public static Reporter.ReportFunc reportFunc = null;

    public Reporter.ReportFunc getReportFunc() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, NativeBridgeManager.class, 28371);
        if (result.isSupported) {
            return (Reporter.ReportFunc) result.result;
        }
        return reportFunc;
    }

    public static ABTestPlatform.ABTestConfigFunc abTestConfigFunc = null;

    public ABTestPlatform.ABTestConfigFunc getAbTestConfigFunc() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, NativeBridgeManager.class, 28368);
        if (result.isSupported) {
            return (ABTestPlatform.ABTestConfigFunc) result.result;
        }
        return abTestConfigFunc;
    }

    public static ConfigCenter.ConfigCenterFunc configCenterFunc = null;

    public ConfigCenter.ConfigCenterFunc getConfigCenterFunc() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, NativeBridgeManager.class, 28369);
        if (result.isSupported) {
            return (ConfigCenter.ConfigCenterFunc) result.result;
        }
        return configCenterFunc;
    }

    public static DeviceInfo.DeviceInfoFunc deviceInfoFunc = null;

    public DeviceInfo.DeviceInfoFunc getDeviceInfoFunc() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, NativeBridgeManager.class, 28372);
        if (result.isSupported) {
            return (DeviceInfo.DeviceInfoFunc) result.result;
        }
        return deviceInfoFunc;
    }
}
