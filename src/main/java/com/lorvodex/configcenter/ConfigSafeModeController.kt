/*
 * Keeps an override layer for safe mode. applySafeModeConfig stores the flag together with a
 * key-to-value map and a delete list. getModifiedValue serves overrides only while the flag is on,
 * and exitSafeMode clears the flag without emptying the stored bean. verifyModifiedConfigs reads
 * each overridden key back through defaultCenter and throws on the first mismatch, so it only
 * makes sense after overrides are applied.
 */
package com.lorvodex.configcenter

import com.google.gson.reflect.TypeToken
import com.lorvodex.configcenter.entities.SafeModeBean
import com.lorvodex.robust.PatchProxy
import org.json.JSONObject

internal object ConfigSafeModeController {

    /**
     * Volatile, so a flag set on one thread is seen by readers on other threads. Its getter, like
     * safeModeBean's, returns the PatchProxy result when that reports support.
     */
    @Volatile
    var safeMode: Boolean = false
        get() {
            val result = PatchProxy.proxy0Para(this, ConfigSafeModeController::class.java, 43931)
            if (result.isSupported) {
                return result.result as Boolean
            }
            return field
        }

    /**
     * Must be true together with safeMode, or verifyModifiedConfigs checks nothing.
     */
    var pendingCheck: Boolean = false

    var safeModeBean = SafeModeBean()
        get() {
            val result = PatchProxy.proxy0Para(this, ConfigSafeModeController::class.java, 43935)
            if (result.isSupported) {
                return result.result as SafeModeBean
            }
            return field
        }

    internal fun applySafeModeConfig(
        isSafeMode: Boolean,
        config: JSONObject,
        delete: List<String>,
        isDev: Boolean
    ) {
        if (PatchProxy.proxyVoid4Para(isSafeMode, config, delete, java.lang.Boolean.valueOf(isDev), this, ConfigSafeModeController::class.java, 43940)) {
            return
        }
        safeMode = isSafeMode
        val configPairs = mutableMapOf<String, Any>()
        // Copies every top-level JSON entry into a plain map; nested values stay as org.json
        // objects rather than being flattened.
        config.keys().forEach { key -> configPairs[key] = config[key] }

        safeModeBean.modify = configPairs
        safeModeBean.delete = delete
    }

    fun getModifiedValue(key: String): Any? {
        val result = PatchProxy.proxy1Para(key, this, ConfigSafeModeController::class.java, 43945)
        if (result.isSupported) {
            return result.result
        }
        // After exitSafeMode the bean still holds its entries but lookups give null, e.g. modify
        // {a=1} yields null for a.
        return if (safeMode) {
            safeModeBean.modify[key]
        } else {
            null
        }
    }

    internal fun verifyModifiedConfigs() {
        if (PatchProxy.proxyVoid0Para(this, ConfigSafeModeController::class.java, 43948)) {
            return
        }
        if (pendingCheck && safeMode) {
            safeModeBean.modify.forEach { (key, target) ->
                val actualValue = defaultCenter.getValueJustOnceNotNull(key, object : TypeToken<String>() {}.type, "")
                if (actualValue != target) {
                    error("安全模式配置错误，key=${key}的值不符合预期,target=$target, actual=${defaultCenter.getValueJustOnceNotNull(key, object : TypeToken<String>() {}.type, "")}")
                }
            }
        }
    }

    internal fun exitSafeMode() {
        if (PatchProxy.proxyVoid0Para(this, ConfigSafeModeController::class.java, 43954)) {
            return
        }
        safeMode = false
    }
}
