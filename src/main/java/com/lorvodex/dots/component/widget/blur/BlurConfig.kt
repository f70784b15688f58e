/*
 * Decides whether blur effects may run, using the andr_blur_config string from the config center,
 * and caches that answer for later calls. isBlurEnabled returns the cached value or calls
 * resolveFromSwitch. resolveFromSwitch parses the JSON, checks the global switch, then tests each
 * blockList rule through matchesBlockRule against the device's brand, manufacturer, model and SDK
 * level. A missing, blank or unparsable config leaves blur enabled.
 */
package com.lorvodex.dots.component.widget.blur

import android.os.Build
import com.google.gson.reflect.TypeToken
import com.lorvodex.configcenter.configCenter
import com.lorvodex.configcenter.getValueByType
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog
import org.json.JSONObject

/**
 * 通用模糊效果开关配置。
 *
 * 配置 key：andr_blur_config，JSON 格式：
 * {
 *   "enable": true,               // 全局开关，总开关，关闭后所有模糊效果均禁用
 *   "blockList": [               // 机型拦截列表，匹配成功则禁用模糊
 *     { "brand": "Mock99", "minSdk": 26, "maxSdk": 100, "enable": true }
 *   ]
 * }
 *
 * 配置为空或读取/解析失败时不禁用（返回 true）。
 */
object BlurConfig {

    @Volatile
    private var cachedEnabled: Boolean? = null

    @JvmStatic
    fun isBlurEnabled(): Boolean {
        val patch = PatchProxy.proxy0Para(
            null,
            BlurConfig::class.java,
            99750
        )
        if (patch.isSupported) {
            return patch.result as Boolean
        }
        // After the first resolution the cached value is returned, so config changes made later in
        // the process are not picked up.
        cachedEnabled?.let { return it }
        val result = resolveFromSwitch()
        cachedEnabled = result
        XHSLog.c(
            "BlurConfig",
            "isBlurEnabled=$result, brand=${Build.BRAND}, manufacturer=${Build.MANUFACTURER}, model=${Build.MODEL}, sdk=${Build.VERSION.SDK_INT}"
        )
        return result
    }

    private fun resolveFromSwitch(): Boolean {
        val patch = PatchProxy.proxy0Para(
            this,
            BlurConfig::class.java,
            99752
        )
        if (patch.isSupported) {
            return patch.result as Boolean
        }
        val rawResult = runCatching {
            configCenter().getValueByType<String>("andr_blur_config", object : TypeToken<String>() {}.type, "")
        }.onFailure {
            XHSLog.z("BlurConfig", "read switch failed: ${it.message}")
        }.getOrDefault("")
        // An empty or missing config string means there are no rules, so blur stays enabled.
        if (rawResult.isNullOrBlank()) return true

        val configResult = runCatching { JSONObject(rawResult) }.onFailure {
            XHSLog.z("BlurConfig", "parse switch json failed: ${it.message}")
        }.getOrNull() ?: return true

        // Only an explicit enable of false disables blur globally. An absent key, or a value
        // optBoolean cannot read as a boolean, leaves it enabled.
        if (configResult.has("enable") && !configResult.optBoolean("enable", true)) {
            XHSLog.c("BlurConfig", "resolveFromSwitch: disabled by global switch (enable=false)")
            return false
        }
        val blockList = configResult.optJSONArray("blockList") ?: return true
        for (i in 0 until blockList.length()) {
            // Entries that are not JSON objects are skipped, and the first matching rule disables
            // blur.
            val item = blockList.optJSONObject(i) ?: continue
            if (matchesBlockRule(item)) {
                XHSLog.c("BlurConfig", "resolveFromSwitch: disabled by blockList rule#$i=$item")
                return false
            }
        }
        return true
    }

    private fun matchesBlockRule(rule: JSONObject): Boolean {
        val patch = PatchProxy.proxy1Para(
            rule,
            this,
            BlurConfig::class.java,
            99753
        )
        if (patch.isSupported) {
            return patch.result as Boolean
        }
        // A rule carrying enable=false is switched off and never matches.
        if (rule.has("enable") && !rule.optBoolean("enable", true)) return false
        val brand = rule.optString("brand").trim()
        val manufacturer = rule.optString("manufacturer").trim()
        val model = rule.optString("model").trim()
        // A rule must name at least one of brand, manufacturer or model. A rule naming none never
        // matches, so SDK bounds alone cannot block every device.
        if (brand.isEmpty() && manufacturer.isEmpty() && model.isEmpty()) return false
        // Each named field must equal the device value ignoring case, and unnamed fields match
        // anything. For example, brand "mock99" matches Build.BRAND "Mock99".
        if (brand.isNotEmpty() && !brand.equals(Build.BRAND ?: "", ignoreCase = true)) return false
        if (manufacturer.isNotEmpty() && !manufacturer.equals(
                Build.MANUFACTURER ?: "",
                ignoreCase = true
            )
        ) return false
        if (model.isNotEmpty() && !model.equals(Build.MODEL ?: "", ignoreCase = true)) return false
        // Missing or non-integer bounds are open-ended. With minSdk 26 and maxSdk 100, a device on
        // SDK 33 matches and one on SDK 24 does not.
        val minSdk = if (rule.has("minSdk")) rule.optInt("minSdk", Int.MIN_VALUE) else Int.MIN_VALUE
        val maxSdk = if (rule.has("maxSdk")) rule.optInt("maxSdk", Int.MAX_VALUE) else Int.MAX_VALUE
        return Build.VERSION.SDK_INT in minSdk..maxSdk
    }
}
