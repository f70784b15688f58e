/*
 * Wraps a named key-value store backed either by Android SharedPreferences or by an MMKV2
 * instance; the backend is chosen once by init through the static useSharedPreferences flag. init
 * must run before any store is opened, because the constructor and getPackageKV read appContext
 * and the flag. openKV and its wrappers getKV, getPackageKV and getDefaultKV turn null or empty
 * names and keys into "" and build a new wrapper. MMKV2 instances are shared across wrappers
 * through a static cache keyed by name, with a holder count that close lowers so the last holder
 * closes the instance. Most public methods first offer the call to PatchProxy and return its
 * result when it reports support.
 */
package com.lorvodex.xhs.xhsstorage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.getkeepsafe.relinker.ReLinker;
import com.tencent.mmkv2.MMKV2;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.utils.annotation.TryCatchReviewed;
import com.lorvodex.xhs.log.XHSLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class XhsKV {
    /**
     * Set only after MMKV2 setup succeeds in initMMKV, which checks it so later init calls return
     * early.
     */
    public static final AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Read by each constructor, so wrappers created earlier keep whichever backend field (prefs or
     * mmkv) they were built with.
     */
    public static volatile boolean useSharedPreferences;
    /**
     * Application context captured by initMMKV; it stays null until setup succeeds, yet the
     * SharedPreferences constructor path and getPackageKV dereference it.
     */
    public static Context appContext;

    public static final String TAG = "XhsKV";
    /**
     * Guards instances and holderCounts together, so a lookup, insert and count change in the
     * constructor or close happen as one step.
     */
    public static final Object LOCK = new Object();

    public MMKV2 mmkv;
    public String name;
    public String cryptKey;

    /**
     * When true, openKV builds wrappers without the class lock; the shared cache is still guarded
     * by LOCK inside the constructor.
     */
    public static boolean skipSync = true;
    /**
     * One MMKV2 per store name, shared by every wrapper opened with that name while at least one
     * holder remains.
     */
    public static ConcurrentHashMap<String, MMKV2> instances = new ConcurrentHashMap<>();
    /**
     * Number of wrappers holding the cached instance for a name: the constructor adds one and
     * close takes one away.
     */
    private static final ConcurrentHashMap<String, Integer> holderCounts = new ConcurrentHashMap<>();
    public static boolean largeValueCheckEnabled = false; // 开关
    /**
     * Compared with String.length(), so it counts UTF-16 characters rather than bytes.
     */
    public static int largeValueThreshold = 1500; // 阈值
    public static IXhsKVListener listener;// 回调监听器

    /**
     * Non-null only in SharedPreferences mode; every typed method tests it first to pick the
     * backend.
     */
    public SharedPreferences prefs;

    /**
     * In MMKV mode the cached instance for the name is reused, or built with MMKV2.p and cached,
     * and the holder count is raised under LOCK. Example: two wrappers opened for "a" share one
     * instance and leave holderCounts["a"] at 2.
     */
    public XhsKV(String name, String cryptKey) {
        if (useSharedPreferences) {
            prefs = appContext.getSharedPreferences(name, Context.MODE_PRIVATE);
        } else {
            this.name = name;
            this.cryptKey = cryptKey;
            synchronized (LOCK) {
                this.mmkv = instances.get(name);
                if (mmkv == null) {
                    mmkv = MMKV2.p(name, 2, cryptKey);
                    instances.put(name, mmkv);
                }
                holderCounts.merge(name, 1, Integer::sum);
            }
        }
    }

    public static XhsKV getPackageKV(String key) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(key, null, XhsKV.class, 38617);
        if (proxyResult.isSupported) {
            return (XhsKV) proxyResult.result;
        }
        // The argument becomes the crypt key, not the name; the store name is always the package
        // name plus "_preferences".
        String finalKey = appContext.getPackageName() + "_preferences";
        return openKV(finalKey, key);
    }

    public static XhsKV getKV(String key) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(key, null, XhsKV.class, 38620);
        if (proxyResult.isSupported) {
            return (XhsKV) proxyResult.result;
        }
        // Opens the store with this name and an empty crypt key.
        return openKV(key, "");
    }

    public static XhsKV getDefaultKV() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(null, XhsKV.class, 38615);
        if (proxyResult.isSupported) {
            return (XhsKV) proxyResult.result;
        }
        // Same as getPackageKV with an empty crypt key.
        return getPackageKV("");
    }

    public static XhsKV openKV(String name, String cryptKey) {
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(name, cryptKey, null, XhsKV.class, 38621);
        if (proxyResult.isSupported) {
            return (XhsKV) proxyResult.result;
        }
        // Both branches normalise the same way and differ only in whether XhsKV.class is held
        // while the wrapper is built.
        if (skipSync) {
            String safeName = TextUtils.isEmpty(name) ? "" : name;
            String safeCryptKey = TextUtils.isEmpty(cryptKey) ? "" : cryptKey;
            return new XhsKV(safeName, safeCryptKey);
        }
        synchronized (XhsKV.class) {
            String safeName = TextUtils.isEmpty(name) ? "" : name;
            String safeCryptKey = TextUtils.isEmpty(cryptKey) ? "" : cryptKey;
            return new XhsKV(safeName, safeCryptKey);
        }
    }

    public static void init(Context context, boolean useSharedPreferences) {
        if (PatchProxy.proxyVoid2Para(context, new Boolean(useSharedPreferences), null, XhsKV.class, 38611)) {
            return;
        }
        // Serialises callers, so concurrent init calls run initMMKV one at a time and only the
        // first successful one takes effect.
        synchronized (XhsKV.class) {
            initMMKV(context, useSharedPreferences);
        }

    }

    @TryCatchReviewed
    public static void initMMKV(Context context, boolean useSharedPreferences) {
        // Once initialized is true, later calls change nothing, so a second call with a different
        // flag does not switch the backend.
        if (PatchProxy.proxyVoid2Para(context, new Boolean(useSharedPreferences), null, XhsKV.class, 38613) || initialized.get()) {
            return;
        }
        try {

            // Passes a loader callback that forwards each requested library name to loadLibrary.
            MMKV2.j(context, libName -> loadLibrary(context, libName));

        } catch (Exception e) {
            // After a failure appContext and the flag are left unset, so init can be attempted
            // again.
            XHSLog.errorAppLogWithThrowable(TAG, "MMKV初始化失败", e);
            initialized.set(false);
            return;
        }
        // Context and flag are published only after MMKV2 setup succeeded, even when
        // SharedPreferences mode is requested.
        appContext = context.getApplicationContext();
        XhsKV.useSharedPreferences = useSharedPreferences;
        initialized.set(true);
    }


    public static void loadLibrary(Context context, String libraryName) {
        if (PatchProxy.proxyVoid2Para(context, libraryName, null, XhsKV.class, 38710)) {
            return;
        }
        ReLinker.loadLibrary(context, libraryName);
    }

    public final void checkLargeValue(String key, @Nullable String value) {
        if (!PatchProxy.proxyVoid2Para(key, value, this, XhsKV.class, 38610)) {
            // Returns silently when the check is off or the value is null.
            if (!largeValueCheckEnabled || value == null) {
                return;
            }
            int size = value.length();
            // With the default threshold of 1500, a 2000-character value calls
            // listener.onValueChanged(name, key, value, 2000); a value of exactly 1500 does not.
            if (size > largeValueThreshold && listener != null) {
                // 回调到上层
                listener.onValueChanged(name, key, value, size);
            }
        }
    }

    public void putInt(String key, int value) {
        if (PatchProxy.proxyVoid2Para(key, new Integer(value), this, XhsKV.class, 38667)) {
            return;
        }
        if (prefs != null) {
            // commit writes synchronously on the caller's thread, unlike XhsKV2, which uses apply.
            prefs.edit().putInt(key, value).commit();
        } else {
            // mmkv is null after close; it is replaced from MMKV2.p with the stored name and
            // cryptKey, and the replacement is not registered in instances or holderCounts.
            if (mmkv == null) {
                mmkv = MMKV2.p(name, 2, cryptKey);
            }
            mmkv.putInt(key, value);
        }
    }

    public void putFloat(String key, float value) {
        if (PatchProxy.proxyVoid2Para(key, new Float(value), this, XhsKV.class, 38670)) {
            return;
        }
        if (prefs != null) {
            prefs.edit().putFloat(key, value).commit();
        } else {
            if (mmkv == null) {
                mmkv = MMKV2.p(name, 2, cryptKey);
            }
            mmkv.putFloat(key, value);
        }
    }

    public void putLong(String key, long value) {
        if (PatchProxy.proxyVoid2Para(key, new Long(value), this, XhsKV.class, 38669)) {
            return;
        }
        if (prefs != null) {
            prefs.edit().putLong(key, value).commit();
        } else {
            if (mmkv == null) {
                mmkv = MMKV2.p(name, 2, cryptKey);
            }
            mmkv.putLong(key, value);
        }
    }

    public void putBoolean(String key, boolean value) {
        if (PatchProxy.proxyVoid2Para(key, new Boolean(value), this, XhsKV.class, 38671)) {
            return;
        }
        if (prefs != null) {
            prefs.edit().putBoolean(key, value).commit();
        } else {
            if (mmkv == null) {
                mmkv = MMKV2.p(name, 2, cryptKey);
            }
            mmkv.putBoolean(key, value);
        }
    }

    public void putString(String key, @Nullable String value) {
        if (PatchProxy.proxyVoid2Para(key, value, this, XhsKV.class, 38663)) {
            return;
        }
        if (prefs != null) {
            prefs.edit().putString(key, value).commit();
        } else {
            // The large-value check runs only on the MMKV path and before the write, so the
            // listener is told even if the write then fails.
            checkLargeValue(key, value);
            if (mmkv == null) {
                mmkv = MMKV2.p(name, 2, cryptKey);
            }
            mmkv.putString(key, value);
        }
    }

    /**
     * Both backends return defaultValue when the key is absent.
     */
    public int getInt(String key, int defaultValue) {
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(key, new Integer(defaultValue), this, XhsKV.class, 38653);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        if (prefs != null) {
            return prefs.getInt(key, defaultValue);
        }
        if (mmkv == null) {
            mmkv = MMKV2.p(name, 2, cryptKey);
        }
        return mmkv.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(key, new Long(defaultValue), this, XhsKV.class, 38655);
        if (proxyResult.isSupported) {
            return ((Long) proxyResult.result).longValue();
        }
        if (prefs != null) {
            return prefs.getLong(key, defaultValue);
        }
        if (mmkv == null) {
            mmkv = MMKV2.p(name, 2, cryptKey);
        }
        return mmkv.getLong(key, defaultValue);
    }

    public float getFloat(String key, float defaultValue) {
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(key, new Float(defaultValue), this, XhsKV.class, 38657);
        if (proxyResult.isSupported) {
            return ((Float) proxyResult.result).floatValue();
        }
        if (prefs != null) {
            return prefs.getFloat(key, defaultValue);
        }
        if (mmkv == null) {
            mmkv = MMKV2.p(name, 2, cryptKey);
        }
        return mmkv.getFloat(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(key, new Boolean(defaultValue), this, XhsKV.class, 38659);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        if (prefs != null) {
            return prefs.getBoolean(key, defaultValue);
        }
        if (mmkv == null) {
            mmkv = MMKV2.p(name, 2, cryptKey);
        }
        return mmkv.getBoolean(key, defaultValue);
    }

    public String getString(String key, @Nullable String defaultValue) {
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(key, defaultValue, this, XhsKV.class, 38647);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        if (prefs != null) {
            return prefs.getString(key, defaultValue);
        }
        if (mmkv == null) {
            mmkv = MMKV2.p(name, 2, cryptKey);
        }
        return mmkv.getString(key, defaultValue);
    }

    // Byte values (prefetch KV records) are kept Base64-encoded in the string store.
    public void putBytes(String key, byte[] value) {
        // Bytes go through putString, so the large-value check sees the encoded length: 1200 bytes
        // encode to 1600 characters and pass the default threshold of 1500.
        putString(key, java.util.Base64.getEncoder().encodeToString(value));
    }

    @Nullable
    public byte[] getBytes(String key) {
        String value = getString(key, null);
        // An absent key gives null rather than an empty array; text that is not valid Base64 makes
        // decode throw IllegalArgumentException.
        return value == null ? null : java.util.Base64.getDecoder().decode(value);
    }

    public boolean contains(String key) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(key, this, XhsKV.class, 38662);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        if (prefs != null) {
            return prefs.contains(key);
        }
        if (mmkv == null) {
            mmkv = MMKV2.p(name, 2, cryptKey);
        }
        return mmkv.c(key);
    }

    public void remove(String key) {
        if (PatchProxy.proxyVoid1Para(key, this, XhsKV.class, 38688)) {
            return;
        }
        if (prefs != null) {
            prefs.edit().remove(key).commit();
        } else {
            if (mmkv == null) {
                mmkv = MMKV2.p(name, 2, cryptKey);
            }
            mmkv.remove(key);
        }
    }

    public String[] getAllKeys() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, XhsKV.class, 38639);
        if (proxyResult.isSupported) {
            return (String[]) proxyResult.result;
        }
        if (prefs != null) {
            // In SharedPreferences mode every key is returned; only the MMKV path filters the
            // migration marker.
            Set<String> keys = prefs.getAll().keySet();
            String[] keyArray = new String[keys.size()];
            keys.toArray(keyArray);
            return keyArray;
        }
        if (mmkv == null) {
            mmkv = MMKV2.p(name, 2, cryptKey);
        }
        String[] array = mmkv.a();
        // Copied into an ArrayList because the fixed-size list from Arrays.asList cannot remove
        // elements.
        List<String> keyList = new ArrayList<>(Arrays.asList(array));
        // 迁移标记不对外暴露
        keyList.remove("kv_mig");
        String[] keyArray = new String[keyList.size()];
        keyList.toArray(keyArray);
        return keyArray;
    }

    public void clearAll() {
        if (PatchProxy.proxyVoid0Para(this, XhsKV.class, 38691)) {
            return;
        }
        if (prefs != null) {
            // On the MMKV path the instance is shared by name, so clearing empties the store for
            // every wrapper opened with that name.
            prefs.edit().clear().commit();
        } else {
            if (mmkv == null) {
                mmkv = MMKV2.p(name, 2, cryptKey);
            }
            mmkv.clear();
        }
    }

    public void close() {
        if (PatchProxy.proxyVoid0Para(this, XhsKV.class, 38695)) {
            return;
        }
        // Only the MMKV path has anything to close. A cached instance is closed and dropped from the
        // cache only when its last holder closes, so the next openKV with this name then gets a new
        // instance.
        if (mmkv != null) {
            synchronized (LOCK) {
                // Only the cached instance is ref-counted; an instance recreated lazily after an
                // earlier close fails this identity check and is closed on its own.
                if (mmkv == instances.get(name)) {
                    Integer count = holderCounts.get(name);
                    // Example: with two holders the first close drops the count to 1 and just
                    // forgets its reference; the second finds no count above 1, removes both map
                    // entries and closes the instance.
                    if (count != null && count > 1) {
                        holderCounts.put(name, count - 1);
                        // A later call on this wrapper recreates an instance outside the cache.
                        mmkv = null;
                        return;
                    }
                    holderCounts.remove(name);
                    instances.remove(name);
                }
                mmkv.close();
                mmkv = null;
            }
        }
    }
    public long count() {
        if (prefs != null) {
            // Counts entries by copying the whole map from getAll.
            return prefs.getAll().size();
        }
        if (mmkv == null) {
            mmkv = MMKV2.p(name, 2, cryptKey);
        }
        return mmkv.count();
    }

    /**
     * Bytes the store takes: the MMKV file size, or in SharedPreferences mode (no file name kept)
     * the characters of its keys and values.
     */
    public long totalSize() {
        if (prefs != null) {
            long size = 0;
            for (java.util.Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
                // Example: key "ab" holding 12 adds 2 + 2 = 4; a Set value is counted by the
                // length of its toString form.
                size += entry.getKey().length() + String.valueOf(entry.getValue()).length();
            }
            return size;
        }
        if (mmkv == null) {
            mmkv = MMKV2.p(name, 2, cryptKey);
        }
        return mmkv.totalSize();
    }
}
