/*
 * Wraps SharedPreferences and caches one instance per file name in a concurrent map, so repeated
 * getInstance calls for a name return the same object. getDefaultInstance reaches the fallback
 * file name through the blank-name check. Each write opens a fresh editor, and the boolean flag
 * chooses a blocking commit or a background apply; the shorter overloads pass false. Every method
 * first lets the PatchProxy hook answer and returns its result when the hook reports the call as
 * supported.
 */
package com.lorvodex.utils.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.utils.XYUtilsCenter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 *  本工具类是对SharePreference的封装，本类提供两种使用方式：
 *  方式一：所有view、组件使用相同prefernece getDefaultInstance()
 *  方式二：不同view、组件使用不同prefernece getInstance(name, mode)
 */
@SuppressLint("ApplySharedPref")
public class SPUtils {

    /**
     * Keyed by the resolved file name, after blank names have been replaced by the fallback name.
     * The mode of the first request for a name stays with the cached instance.
     */
    public final static Map<String, SPUtils> instances = new ConcurrentHashMap<String, SPUtils>();
    public SharedPreferences sharedPreferences;

    /**
     * Needs XYUtilsCenter.getApp() to be set. The preferences object is opened once here and kept
     * for the life of the instance.
     */
    public SPUtils(String name, int mode) {
        sharedPreferences = XYUtilsCenter.getApp().getSharedPreferences(name, mode);
    }

    /**
     * 重新生成SharePreference的Editor并设置对应的属性
     * commit为false时异步写
     *
     * @param key    属性名
     * @param value  属性值
     * @param commit 是不是同步写
     */
    public void putString(@NonNull String key, String value, boolean commit) {
        if (PatchProxy.proxyVoid3Para(key, value, new Boolean(commit), this, SPUtils.class, 31979)) {
            return;
        }
        if (commit) {
            // commit blocks the calling thread until the write is on disk. apply updates memory at
            // once and writes the file later.
            sharedPreferences.edit().putString(key, value).commit();
        } else {
            sharedPreferences.edit().putString(key, value).apply();
        }
    }

    public boolean contains(@NonNull String key) {
        PatchProxyResult result = PatchProxy.proxy1Para(key, this, SPUtils.class, 32005);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return sharedPreferences.contains(key);
    }

    public int getInt(@NonNull String key, int defValue) {
        PatchProxyResult result = PatchProxy.proxy2Para(key, new Integer(defValue), this, SPUtils.class, 31985);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // If the key holds a value of another type, SharedPreferences throws ClassCastException.
        // defValue is returned only when the key is absent.
        return sharedPreferences.getInt(key, defValue);
    }

    public String getString(@NonNull String key, String defValue) {
        PatchProxyResult result = PatchProxy.proxy2Para(key, defValue, this, SPUtils.class, 31981);
        if (result.isSupported) {
            return (String) result.result;
        }
        return sharedPreferences.getString(key, defValue);
    }

    public void putInt(@NonNull String key, int value) {
        if (PatchProxy.proxyVoid2Para(key, new Integer(value), this, SPUtils.class, 31982)) {
            return;
        }
        putInt(key, value, false);
    }

    /**
     * 重新生成SharePreference的Editor并设置对应的属性
     * commit为false时异步写
     *
     * @param key    属性名
     * @param value  属性值
     * @param commit 是不是同步写
     */
    public void putInt(@NonNull String key, int value, boolean commit) {
        if (PatchProxy.proxyVoid3Para(key, new Integer(value), new Boolean(commit), this, SPUtils.class, 31983)) {
            return;
        }
        if (commit) {
            sharedPreferences.edit().putInt(key, value).commit();
        } else {
            sharedPreferences.edit().putInt(key, value).apply();
        }
    }

    public void putString(@NonNull String key, String value) {
        if (PatchProxy.proxyVoid2Para(key, value, this, SPUtils.class, 31978)) {
            return;
        }
        putString(key, value, false);
    }

    /**
     * 根据属性名移除对应的属性值，同样是采用异步的形式，注意如果没有对应属性不会触发NPE
     *
     * @param key 属性名
     */
    public void remove(@NonNull String key) {
        if (PatchProxy.proxyVoid1Para(key, this, SPUtils.class, 32006)) {
            return;
        }
        // Delegates with commit false, so the removal is applied in the background. Removing a key
        // that is absent does nothing harmful.
        remove(key, false);
    }

    /**
     * 根据属性名移除对应的属性值
     *
     * @param key    属性名
     * @param commit 是不是同步写
     */
    public void remove(@NonNull String key, boolean commit) {
        if (PatchProxy.proxyVoid2Para(key, new Boolean(commit), this, SPUtils.class, 32007)) {
            return;
        }
        if (commit) {
            sharedPreferences.edit().remove(key).commit();
        } else {
            sharedPreferences.edit().remove(key).apply();
        }
    }

    /**
     * 模式为{@link Context#MODE_PRIVATE} : 这里采用默认的SharePreference文件
     *
     * @return 返回默认的SPUtils实例
     */
    public static SPUtils getDefaultInstance() {
        PatchProxyResult result = PatchProxy.proxy0Para(null, SPUtils.class, 31974);
        if (result.isSupported) {
            return (SPUtils) result.result;
        }
        // An empty name counts as blank, so this resolves to the file spUtils in private mode.
        return getInstance("",Context.MODE_PRIVATE);
    }

    /**
     * 按名称获取缓存的实例，名称为空时使用默认文件名
     *
     * @param name  SharePreference文件名
     * @param mode  SharePreference文件和缓存属性的模式
     *
     * @return 返回SPUtils实例
     */
    public static SPUtils getInstance(String name, int mode) {
        PatchProxyResult result = PatchProxy.proxy2Para(name, new Integer(mode), null, SPUtils.class, 31977);
        if (result.isSupported) {
            return (SPUtils) result.result;
        }
        // Null, empty and whitespace-only names such as "  " all become spUtils, so they share one
        // cached instance.
        if (isBlankName(name)) {
            name = "spUtils";
        }
        SPUtils instance = instances.get(name);
        // Later calls for an already cached name get that instance, even if they pass a different
        // mode.
        if (instance == null) {
            instance = new SPUtils(name, mode);
            instances.put(name, instance);
        }
        return instance;
    }

    /**
     * Returns true for null or when every character passes Character.isWhitespace. For example,
     * "\t " gives true, while " a" stops at 'a' and gives false.
     */
    public static boolean isBlankName(String text) {
        PatchProxyResult result = PatchProxy.proxy1Para(text, null, SPUtils.class, 32011);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (text == null) {
            return true;
        }
        final int len = text.length();
        for (int i = 0; i < len; i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

}
