/*
 * Serves configuration values from the default config center to callers, after loading a native
 * library and running its native init. One shared instance is reached through getInstance, which
 * returns HOLDER's instance. init must run loadNative before initNative so that the native method
 * has a library to bind to. Each typed getter chooses getValueJustOnce or getValue by its sync
 * flag and passes the caller's default along. Array and map results are flattened into String
 * arrays or key/value pairs of JSON text. Each public method first asks PatchProxy, and when the
 * result reports support, its value replaces the method body.
 */
package com.lorvodex.configcenter.nativeapi;

import android.content.Context;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorvodex.configcenter.ConfigKt;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.util.Map;

/**
 * jni接口类,不要修改包名,类名,方法名
 */
@Keep
public class ConfigNativeApiWrapper {

    private static final String TAG = "nativec_config_java";
    private static final String LIB_NAME = "xy_configcenter";

    /**
     * Replaceable through setSoLoader, but only before a successful loadNative: once the library
     * is loaded, later loaders are never asked to load it again for this instance.
     */
    private ISoLoader soLoader = DefaultSoLoader.INSTANCE;

    public static class HOLDER {
        /**
         * Built when HOLDER is first touched, which happens on the first getInstance call that
         * PatchProxy does not answer.
         */
        public static ConfigNativeApiWrapper instance = new ConfigNativeApiWrapper();

        public static ConfigNativeApiWrapper getInstance() {
            return instance;
        }
    }

    public void setSoLoader(ISoLoader soLoader) {
        if (PatchProxy.proxyVoid1Para(soLoader, this, ConfigNativeApiWrapper.class, 45580)) {
            return;
        }
        // Rejecting null here keeps loadNative from calling loadLibrary on a null loader.
        if (soLoader == null) {
            throw new IllegalArgumentException("the param soLoader can not be null");
        }
        this.soLoader = soLoader;
    }

    public static ConfigNativeApiWrapper getInstance() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(null, ConfigNativeApiWrapper.class, 45599);
        if (proxy.isSupported) {
            return (ConfigNativeApiWrapper) proxy.result;
        }
        return HOLDER.getInstance();
    }

    private Gson gson = new Gson();

    private volatile boolean isLibraryLoaded = false;

    public void init(Context context) {
        if (PatchProxy.proxyVoid1Para(context, this, ConfigNativeApiWrapper.class, 45582)) {
            return;
        }
        // Calling init twice skips the library load the second time, but it still runs initNative
        // again.
        loadNative(context);
        initNative();
    }

    public void loadNative(Context context) {
        if (PatchProxy.proxyVoid1Para(context, this, ConfigNativeApiWrapper.class, 45581)) {
            return;
        }
        // The flag is checked and set under the lock, so concurrent callers load the library once.
        // It is set only after loadLibrary returns, so a throwing load is tried again by later calls.
        synchronized (this) {
            if (isLibraryLoaded) {
                return;
            }
            soLoader.loadLibrary(context, LIB_NAME);
            isLibraryLoaded = true;
        }
    }

    /**
     * Bound to the library loaded by loadNative; calling it before that load succeeds fails with
     * UnsatisfiedLinkError.
     */
    private native void initNative();

    /**
     * sync picks getValueJustOnce or getValue on the center. The default is passed to it as is.
     */
    public int getInt(String key, int defaultValue, boolean sync) {
        PatchProxyResult proxy = PatchProxy.proxy3Para(key, new Integer(defaultValue), new Boolean(sync), this,
                ConfigNativeApiWrapper.class, 45584);
        if (proxy.isSupported) {
            return (Integer) proxy.result;
        }
        if (sync) {
            return ConfigKt.getDefaultCenter().getValueJustOnce(key, Integer.class, defaultValue);
        } else {
            return ConfigKt.getDefaultCenter().getValue(key, Integer.class, defaultValue);
        }
    }

    public float getFloat(String key, float defaultValue, boolean sync) {
        PatchProxyResult proxy = PatchProxy.proxy3Para(key, new Float(defaultValue), new Boolean(sync), this,
                ConfigNativeApiWrapper.class, 45586);
        if (proxy.isSupported) {
            return (Float) proxy.result;
        }
        if (sync) {
            return ConfigKt.getDefaultCenter().getValueJustOnce(key, Float.class, defaultValue);
        } else {
            return ConfigKt.getDefaultCenter().getValue(key, Float.class, defaultValue);
        }
    }

    public boolean getBool(String key, boolean defaultValue, boolean sync) {
        PatchProxyResult proxy = PatchProxy.proxy3Para(key, new Boolean(defaultValue), new Boolean(sync), this,
                ConfigNativeApiWrapper.class, 45585);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        if (sync) {
            return ConfigKt.getDefaultCenter().getValueJustOnce(key, Boolean.class, defaultValue);
        } else {
            return ConfigKt.getDefaultCenter().getValue(key, Boolean.class, defaultValue);
        }
    }

    public String getString(String key, String defaultValue, boolean sync) {
        PatchProxyResult proxy = PatchProxy.proxy3Para(key, defaultValue, new Boolean(sync), this,
                ConfigNativeApiWrapper.class, 45590);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        String ret;
        if (sync) {
            ret = ConfigKt.getDefaultCenter().getValueJustOnce(key, String.class, defaultValue);
        } else {
            ret = ConfigKt.getDefaultCenter().getValue(key, String.class, defaultValue);
        }
        // Applies to the default as well as to a stored value, so a default of "\"x\"" comes back
        // as x.
        ret = transformStringValIfNeed(ret);
        return ret;
    }

    public String[] getArray(String key, boolean sync) {
        PatchProxyResult proxy = PatchProxy.proxy2Para(key, new Boolean(sync), this, ConfigNativeApiWrapper.class,
                45593);
        if (proxy.isSupported) {
            return (String[]) proxy.result;
        }
        JsonArray val;
        if (sync) {
            // The empty array is passed as the default, and an empty result gives a zero-length
            // String array.
            val = ConfigKt.getDefaultCenter().getValueJustOnce(key, JsonArray.class, new JsonArray());
        } else {
            val = ConfigKt.getDefaultCenter().getValue(key, JsonArray.class, new JsonArray());
        }

        String[] ret = new String[val.size()];
        for (int i = 0; i < ret.length; i++) {
            // toString gives JSON text, so string elements arrive with their quotes and escapes.
            // For example, ["a", 1, {"b":2}] yields a, 1 and {"b":2}, and an escaped quote inside
            // a string keeps its backslash.
            ret[i] = transformStringValIfNeed(val.get(i).toString());
        }
        return ret;
    }

    /**
     * Removes one leading and one trailing double quote only when both are present and the string
     * has at least two characters. For example, "\"ab\"" becomes ab, "\"\"" becomes empty, and a
     * lone "\"" stays as it is. src must not be null, because length() is called on it.
     */
    private String transformStringValIfNeed(String src) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(src, this, ConfigNativeApiWrapper.class, 45597);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        String realS = src;
        if (realS.length() > 1 && realS.startsWith("\"") && realS.endsWith("\"")) {
            realS = realS.substring(1, realS.length() - 1);
            if (realS == null) {
                realS = "";
            }
        }
        return realS;
    }

    public ConfigKeyValuePair[] getMap(String key, boolean sync) {
        PatchProxyResult proxy = PatchProxy.proxy2Para(key, new Boolean(sync), this, ConfigNativeApiWrapper.class,
                45595);
        if (proxy.isSupported) {
            return (ConfigKeyValuePair[]) proxy.result;
        }
        JsonObject val;
        if (sync) {
            val = ConfigKt.getDefaultCenter().getValueJustOnce(key, JsonObject.class, new JsonObject());
        } else {
            val = ConfigKt.getDefaultCenter().getValue(key, JsonObject.class, new JsonObject());
        }
        ConfigKeyValuePair[] ret = new ConfigKeyValuePair[val.size()];

        int i = 0;
        for (Map.Entry<String, JsonElement> entry : val.entrySet()) {
            // Values are JSON text without quote stripping, unlike getArray. For example,
            // {"k":"v","n":1} gives the pairs k with "v" (quotes kept) and n with 1, in the
            // JsonObject's entry order.
            ret[i] = new ConfigKeyValuePair(entry.getKey(), entry.getValue().toString());
            i++;
        }
        return ret;
    }

    public ConfigKeyValuePair[] getAll() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, ConfigNativeApiWrapper.class, 45596);
        if (proxy.isSupported) {
            return (ConfigKeyValuePair[]) proxy.result;
        }
        Map<String, String> all = ConfigKt.getDefaultCenter().getAll();
        return transformMapToKvArray(all);
    }

    private ConfigKeyValuePair[] transformMapToKvArray(Map<String, String> map) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(map, this, ConfigNativeApiWrapper.class, 45598);
        if (proxy.isSupported) {
            return (ConfigKeyValuePair[]) proxy.result;
        }
        // The array is sized from map.size() before iterating, so the map must not change during
        // the copy. Pairs follow the map's iteration order, and an empty map gives a zero-length
        // array.
        ConfigKeyValuePair[] ret = new ConfigKeyValuePair[map.size()];
        int i = 0;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            ret[i] = new ConfigKeyValuePair(entry.getKey(), entry.getValue());
            i++;
        }
        return ret;
    }

}
