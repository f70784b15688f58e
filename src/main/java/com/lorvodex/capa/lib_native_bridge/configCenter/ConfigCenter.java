/*
 * Serves config center lookups by delegating to the ConfigCenterFunc stored in
 * NativeBridgeManager. The four getValue overloads differ only in value type. Each returns the
 * provider's answer when one is installed and otherwise the default the caller passed in.
 * getAllConfig returns a new empty map when there is no provider. Each method first offers
 * PatchProxy the call, then logs when NativeBridgeManager.debugLog is true. It then obtains the
 * provider via getInstance, which creates the singleton on first use. The provider is not cached,
 * so a callback assigned after startup is used from the next call on.
 */
package com.lorvodex.capa.lib_native_bridge.configCenter;

import android.util.Log;

import androidx.annotation.Keep;

import com.lorvodex.capa.lib_native_bridge.NativeBridgeManager;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.util.HashMap;

@Keep
public class ConfigCenter {

        private static final String TAG = "ConfigCenter";

        /**
         * Installed by assigning NativeBridgeManager.configCenterFunc. Each typed getter takes a
         * key and the caller's default.
         */
        public interface ConfigCenterFunc {
            public HashMap<String, String> getAllConfig();
            public int getIntValue(String key, int value);
            public double getDoubleValue(String key, double value);
            public boolean getBooleanValue(String key, boolean value);
            public String getStringValue(String key, String value);
        }

            /**
             * A supported PatchProxy result is cast to the map type and returned without running
             * the lookup below.
             */
            public HashMap<String, String> getAllConfig() {
                PatchProxyResult patchResult = PatchProxy.proxy0Para(this, ConfigCenter.class, 28432);
                if (patchResult.isSupported) {
                    return (HashMap<String, String>) patchResult.result;
                }
                // The empty map is the answer when no provider is installed; a provider's own map,
                // even null, replaces it.
                HashMap<String, String> result = new HashMap<String,String>();
                if (NativeBridgeManager.debugLog) Log.i(TAG, "getAllConfig");
                ConfigCenterFunc configCenterFunc = NativeBridgeManager.getInstance().getConfigCenterFunc();
                if (configCenterFunc != null) {
                    result = configCenterFunc.getAllConfig();
                }
                return result;
            }

            public int getValue(String key, int value) {
                // Boxing lets the int default pass through proxy2Para. The cast back to Integer
                // then unboxes, so a supported result must be a non-null Integer.
                PatchProxyResult patchResult = PatchProxy.proxy2Para(key, new Integer(value), this, ConfigCenter.class, 28433);
                if (patchResult.isSupported) {
                    return (Integer) patchResult.result;
                }
                if (NativeBridgeManager.debugLog) Log.i(TAG, "getValue key :" + key + " value: " + value);
                // Seeded with the default: getValue("k", 3) returns 3 when configCenterFunc is
                // null, or whatever getIntValue("k", 3) returns otherwise.
                int result = value;
                ConfigCenterFunc configCenterFunc = NativeBridgeManager.getInstance().getConfigCenterFunc();
                if (configCenterFunc != null) {
                    result = configCenterFunc.getIntValue(key, value);
                }
                return result;
            }

            public double getValue(String key, double value) {
                // Same flow for doubles. A supported patch result must be a Double.
                PatchProxyResult patchResult = PatchProxy.proxy2Para(key, new Double(value), this, ConfigCenter.class, 28434);
                if (patchResult.isSupported) {
                    return (Double) patchResult.result;
                }
                if (NativeBridgeManager.debugLog) Log.i(TAG, "getValue key :" + key + " value: " + value);
                double result = value;
                ConfigCenterFunc configCenterFunc = NativeBridgeManager.getInstance().getConfigCenterFunc();
                if (configCenterFunc != null) {
                    result = configCenterFunc.getDoubleValue(key, value);
                }
                return result;
            }

            public boolean getValue(String key, boolean value) {
                // A supported patch result is unboxed, so it must be a non-null Boolean.
                PatchProxyResult patchResult = PatchProxy.proxy2Para(key, new Boolean(value), this, ConfigCenter.class, 28435);
                if (patchResult.isSupported) {
                    return (Boolean) patchResult.result;
                }
                if (NativeBridgeManager.debugLog) Log.i(TAG, "getValue key :" + key + " value: " + value);
                boolean result = value;
                ConfigCenterFunc configCenterFunc = NativeBridgeManager.getInstance().getConfigCenterFunc();
                if (configCenterFunc != null) {
                    result = configCenterFunc.getBooleanValue(key, value);
                }
                return result;
            }

            public String getValue(String key, String value) {
                // Strings pass to proxy2Para directly.
                PatchProxyResult patchResult = PatchProxy.proxy2Para(key, value, this, ConfigCenter.class, 28436);
                if (patchResult.isSupported) {
                    return (String) patchResult.result;
                }
                if (NativeBridgeManager.debugLog) Log.i(TAG, "getValue key :" + key + " value: " + value);
                // A null default is returned as null when no provider is set.
                String result = value;
                ConfigCenterFunc configCenterFunc = NativeBridgeManager.getInstance().getConfigCenterFunc();
                if (configCenterFunc != null) {
                    result = configCenterFunc.getStringValue(key, value);
                }
                return result;
            }
}
