/*
 * Answers AB test lookups by forwarding to the ABTestConfigFunc held in NativeBridgeManager. When
 * no provider is set, each getValue returns the caller's default and getAllConfig returns a new
 * empty map. Every method first lets PatchProxy supply the result, then logs if debugLog is on,
 * then fetches the provider through getInstance. That call builds the singleton and runs
 * nativeInit on first use. The provider is read on every call, so assigning it later affects the
 * next lookup.
 */
package com.lorvodex.capa.lib_native_bridge.abtest;

import android.util.Log;

import androidx.annotation.Keep;

import com.lorvodex.capa.lib_native_bridge.NativeBridgeManager;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.util.HashMap;

@Keep
public class ABTestPlatform {

    private static final String TAG = "ABTestPlatform";

    /**
     * Installed through NativeBridgeManager.abTestConfigFunc; each typed getter receives the
     * caller's default next to the key.
     */
    public interface ABTestConfigFunc {
        /**
         * 获取所有AB值
         */
        public HashMap<String, String> getAllConfig();

        /**
         * 获取单个 配置值(int类型)
         */
        public int getIntValue(String key, int value);

        public double getDoubleValue(String key, double value);
        /**
         * 获取单个 配置值(boolean类型)
         */
        public boolean getBooleanValue(String key, boolean value);

        /**
         * 获取单个 配置值(String类型)
         */
        public String getStringValue(String key, String value);
    }

    /**
     * A present provider's map is returned unchanged, so whatever it returns, including null,
     * reaches the caller in place of the empty map.
     */
    public HashMap<String, String> getAllConfig() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ABTestPlatform.class, 28422);
        if (proxyResult.isSupported) {
            return (HashMap<String, String>) proxyResult.result;
        }
        HashMap<String, String> ret = new HashMap<String, String>();
        if (NativeBridgeManager.debugLog)
            Log.i(TAG, "getAllConfig");
        ABTestPlatform.ABTestConfigFunc abTestConfigFunc = NativeBridgeManager.getInstance().getAbTestConfigFunc();
        if (abTestConfigFunc != null) {
            ret = abTestConfigFunc.getAllConfig();
        }
        return ret;
    }

    public int getValue(String key, int value) {
        // The int default is boxed because proxy2Para takes objects; a supported result is unboxed
        // from Integer, so it must be a non-null Integer.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(key, new Integer(value), this, ABTestPlatform.class, 28423);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        if (NativeBridgeManager.debugLog)
            Log.i(TAG, "getValue key :" + key + " value: " + value);
        // Starts at the default so a missing provider returns it; for example getValue("k", 5)
        // with no provider returns 5.
        int ret = value;
        ABTestPlatform.ABTestConfigFunc abTestConfigFunc = NativeBridgeManager.getInstance().getAbTestConfigFunc();
        if (abTestConfigFunc != null) {
            ret = abTestConfigFunc.getIntValue(key, value);
        }
        return ret;
    }

    public double getValue(String key, double value) {
        // The double overload follows the same flow, and a supported patch result must be a
        // Double.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(key, new Double(value), this, ABTestPlatform.class, 28425);
        if (proxyResult.isSupported) {
            return (Double) proxyResult.result;
        }
        if (NativeBridgeManager.debugLog)
            Log.i(TAG, "getValue key :" + key + " value: " + value);
        double ret = value;
        ABTestPlatform.ABTestConfigFunc abTestConfigFunc = NativeBridgeManager.getInstance().getAbTestConfigFunc();
        if (abTestConfigFunc != null) {
            ret = abTestConfigFunc.getDoubleValue(key, value);
        }
        return ret;
    }

    public boolean getValue(String key, boolean value) {
        // Boolean overload: a supported patch result is unboxed, so it must be a non-null Boolean.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(key, new Boolean(value), this, ABTestPlatform.class, 28428);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (NativeBridgeManager.debugLog)
            Log.i(TAG, "getValue key :" + key + " value: " + value);
        boolean ret = value;
        ABTestPlatform.ABTestConfigFunc abTestConfigFunc = NativeBridgeManager.getInstance().getAbTestConfigFunc();
        if (abTestConfigFunc != null) {
            ret = abTestConfigFunc.getBooleanValue(key, value);
        }
        return ret;
    }

    public String getValue(String key, String value) {
        // The String default needs no boxing; with no provider it comes back as given, including
        // null.
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(key, value, this, ABTestPlatform.class, 28429);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        if (NativeBridgeManager.debugLog)
            Log.i(TAG, "getValue key :" + key + " value: " + value);
        String ret = value;
        ABTestPlatform.ABTestConfigFunc abTestConfigFunc = NativeBridgeManager.getInstance().getAbTestConfigFunc();
        if (abTestConfigFunc != null) {
            ret = abTestConfigFunc.getStringValue(key, value);
        }
        return ret;
    }

}
