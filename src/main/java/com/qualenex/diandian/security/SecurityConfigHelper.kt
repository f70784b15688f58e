/*
 * Reads two boolean switches from the default config center, both defaulting to true. Each is
 * fetched on first use and then cached by lazy for the life of the object.
 */
package com.qualenex.diandian.security

import com.lorvodex.configcenter.getDefaultCenter
import com.lorvodex.configcenter.getValueJustOnceNotNull

object SecurityConfigHelper {

    /**
     * 修复 vivo 崩溃开关，默认开启
     */
    private val  enableFixVIVOCrash:Boolean  by lazy {
        val configCenter = getDefaultCenter()
        val default = true
        // Passing true as the fallback keeps the crash fix on when the center gives no value.
        return@lazy configCenter.getValueJustOnceNotNull("enable_fix_vivo_crash", default)
    }

    /**
     * 系统配置跳过 shield 开关，默认开启
     */
    private val  enableSkipShieldForSystemConfig:Boolean  by lazy {
        val configCenter = getDefaultCenter()
        val default = true
        return@lazy configCenter.getValueJustOnceNotNull("enable_skip_shield_for_system_config", default)
    }

    /**
     * 修复 vivo 崩溃开关，默认开启
     */
    fun isFixVIVOCrashEnabled():Boolean{
        return enableFixVIVOCrash
    }

    /**
     * 系统配置跳过 shield 开关，默认开启
     */
    fun isSkipShieldForSystemConfigEnabled():Boolean{
        // The first call triggers the lazy lookup, and later calls return the cached value without
        // reading the config center again.
        return enableSkipShieldForSystemConfig
    }
}
