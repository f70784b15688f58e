/*
 * Wraps the "react_resource_config" SharedPreferences for string values, and every put is passed
 * on to XhsRnModelSimpleSp.onSpValueChanged. putValueWithSync also refreshes ReactFileManager's
 * bundle-map cache when the key is "local_bundle_map". Writes use apply, so they reach disk
 * asynchronously.
 */
package com.lorvodex.xhsreactnative.util

import android.content.Context
import android.content.SharedPreferences

import com.lorvodex.rn.common.provider.AppProviderManager
import com.lorvodex.rn.common.provider.BuildType
import com.lorvodex.xhsreactnative.XhsReactApplication
import com.lorvodex.xhsreactnative.resource.ReactFileManager

object XhsRnModelSp {
    /**
     * Resolved on first access to the object. If there is no current application at that point,
     * any non-release scheme throws. A release build leaves prefs null, so puts do nothing and
     * getString returns null, not defValue.
     */
    private var prefs: SharedPreferences? = XhsReactApplication.currentApplication?.getSharedPreferences("react_resource_config", Context.MODE_PRIVATE)
        ?: if (AppProviderManager.getInstance().appInfoProvider?.getScheme() != BuildType.RELEASE.type) {
            throw Exception("请先调用 XhsReactApplication.onCreate(application,reactConfig,isDebug)")
        } else {
            null
        }

    fun putString(key: String, `val`: String?) {
        prefs?.edit()
            ?.putString(key, `val`)
            ?.apply()
        XhsRnModelSimpleSp.onSpValueChanged(key, `val`)
    }

    fun getString(key: String, defValue: String?): String? {
        return prefs?.getString(key, defValue)
    }

    fun putValueWithSync(key: String, `val`: String?,o:Any?) {
        // The cache becomes the passed object only if it is a Map; otherwise, including null, the
        // cache is cleared. This happens before the write.
        if ("local_bundle_map" == key) {
            o?.let {
                if (it is Map<*, *>) {
                    ReactFileManager.setBundleMapCache(it)
                }else{
                    ReactFileManager.setBundleMapCache(null)
                }
            }?:let {
                ReactFileManager.setBundleMapCache(null)
            }
        }
        prefs?.edit()
            ?.putString(key, `val`)
            ?.apply()
        XhsRnModelSimpleSp.onSpValueChanged(key, `val`)
    }


}
