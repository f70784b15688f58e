/*
 * Holds an Application and a Bundle set by callers and reads build and device values from them.
 * Each getter first asks PatchProxy and, when the answer is supported, returns its result instead.
 * Otherwise it reads a bundle key or the cached hardware name.
 */
package com.lorvodex.rocketboost.config

import android.app.Application
import android.content.pm.ApplicationInfo
import android.os.Build
import android.os.Bundle
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog

class DynamicBuildConfig {
    var application: Application? = null
    var bundle: Bundle? = null

    /**
     * With no application the flags default to 0, so release reads true.
     */
    val release: Boolean
        get() = ((application?.applicationInfo?.flags ?: 0) and ApplicationInfo.FLAG_DEBUGGABLE) == 0

    /**
     * Computed once on first use; any failure is logged and cached as an empty string.
     */
    private val hardware: Lazy<String> = kotlin.lazy {
        try {
            Build.HARDWARE ?: ""
        } catch (t: Throwable) {
            XHSLog.errorAppLogWithThrowable("DynamicBuildConfig", "Failed to get hardware!", t)
            ""
        }
    }

    /**
     * Returns null when the bundle is unset or lacks the key.
     */
    fun getCpuAbi(): String? {
        val proxy = PatchProxy.proxy0Para(this, DynamicBuildConfig::class.java, 31515)
        return if (proxy.isSupported) {
            proxy.result as String?
        } else {
            bundle?.getString("cpuabi")
        }
    }

    fun getHardware(): String {
        val proxy = PatchProxy.proxy0Para(this, DynamicBuildConfig::class.java, 31514)
        return if (proxy.isSupported) {
            proxy.result as String
        } else {
            hardware.value
        }
    }

    fun getRocketBoostVersion(): String? {
        val proxy = PatchProxy.proxy0Para(this, DynamicBuildConfig::class.java, 31511)
        return if (proxy.isSupported) {
            proxy.result as String?
        } else {
            bundle?.getString("ROCKET_BOOST_VERSION")
        }
    }

    fun getVivoTokenCode(): String? {
        val proxy = PatchProxy.proxy0Para(this, DynamicBuildConfig::class.java, 31513)
        return if (proxy.isSupported) {
            proxy.result as String?
        } else {
            bundle?.getString("VIVO_TOKEN_CODE")
        }
    }

    companion object
}
