/*
 * Returns the CPU name from an in-memory cache or, when that is unset, from the pref_mediacodec
 * preferences.
 */
package com.lorvodex.utils.core

import android.content.Context
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.XYUtilsCenter

/**
 * @desc cpu 名字获取
 *
 */
object CpuNameUtils {
    @JvmField
    var cachedCpuName: String? = null

    fun getCpuName(): String {
        val res = PatchProxy.proxy0Para(this, CpuNameUtils::class.java, 35303)
        if (res.isSupported) {
            return res.result as String
        }
        // A preferences read does not fill cachedCpuName, so every call without a cache reads
        // preferences again.
        return cachedCpuName ?: readPreference("cpuName", "")
    }

    fun readPreference(key: String, defValue: String): String {
        val res = PatchProxy.proxy2Para(key, defValue, this, CpuNameUtils::class.java, 35304)
        if (res.isSupported) {
            return res.result as String
        }
        // Requires XYUtilsCenter.getApp() to be ready; a null stored value falls back to defValue.
        return XYUtilsCenter.getApp().getSharedPreferences("pref_mediacodec", Context.MODE_PRIVATE).getString(key, defValue) ?: defValue
    }
}
