/*
 * Picks the WebView core configuration from values in the default config center.
 * getWebViewCoreConfig is the entry point, and because both of its switches return true it always
 * asks getCoreConfig for RED_CORE. For that type, getCoreConfig combines a per-SDK-version
 * R1CoreConfig with a global R1CoreController and returns either an R1 config carrying both as
 * JSON or the shared system config. Any other core type is looked up by type in a list held in the
 * config center.
 */
package com.qualenex.lib_webview

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zenlafen.web.sdk.R1SdkManager
import com.lorvodex.configcenter.getDefaultCenter
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xywebview.api.WebViewCoreType
import com.lorvodex.xywebview.webview.core.R1CoreConfig
import com.lorvodex.xywebview.webview.core.R1CoreController
import com.lorvodex.xywebview.webview.core.WebViewCoreConfig

/**
 * webview core多版本相关配置
 *
 */
object RedWebViewCoreExp {

    /**
     * Evaluated lazily on first access, with false as the fallback value.
     */
    private val delayPreInitRedCoreSwitch by lazy {
        getDefaultCenter().getValueJustOnceNotNull("android_h5_route_delay_x5_preInit",
                object : TypeToken<Boolean>() {}.type, false)
    }

    /**
     * The same instance is returned every time the R1 core is not chosen, and its extra map is
     * empty.
     */
    private val systemCoreConfig = WebViewCoreConfig("sys", "", 0, mutableMapOf())

    /**
     * For any type other than RED_CORE, including null, the first list entry with an equal type is
     * returned, or null when none matches or the list is missing.
     */
    fun getCoreConfig(coreType: String?): WebViewCoreConfig? {
        return if (coreType == WebViewCoreType.RED_CORE.type) {
            val r1Config = getR1CoreConfig()
            XHSLog.infoAppLog("RedWebViewCoreExp", "getCoreConfig#r1Config: $r1Config")
            val r1Controller = getR1ControllerConfig()
            XHSLog.infoAppLog("RedWebViewCoreExp", "getCoreConfig#r1Controller: $r1Controller")
            if (shouldUseR1Core(r1Config, r1Controller)) {
                XHSLog.warnAppLog("RedWebViewCoreExp", "Use R1Core")
                // The core receives both serialized objects under the keys "config" and
                // "controller", together with the RED_CORE type string.
                val extra = mutableMapOf<String, String>()
                val configJson = Gson().toJson(r1Config)
                val controllerJson = Gson().toJson(r1Controller)
                XHSLog.errorAppLog("R1Config", configJson)
                XHSLog.errorAppLog("R1Config", controllerJson)
                extra["config"] = configJson!!
                extra["controller"] = controllerJson!!

                WebViewCoreConfig(WebViewCoreType.RED_CORE.type, "", 0, extra)
            } else {
                systemCoreConfig
            }
        } else {
            getDefaultCenter().getValueNotNull("red_webview_core_config",
                    object : TypeToken<List<WebViewCoreConfig>>() {}.type, emptyList<WebViewCoreConfig>()).firstOrNull {
                it.type == coreType
            }
        }
    }

    /**
     * 获取WebViewCoreConfig
     * @return WebViewCoreConfig
     */
    fun getWebViewCoreConfig(): WebViewCoreConfig {
        if (!isWebViewComponentSwitchOn()) {
            XHSLog.warnAppLog("RedWebViewCoreExp", "Use SystemCore")
            return systemCoreConfig
        } else {
            if (isR1CoreEnabled()) {
                // getCoreConfig returns a non-null value for RED_CORE in both branches, so this
                // fallback is not reached from here.
                val r1Config = getCoreConfig(WebViewCoreType.RED_CORE.type) ?: systemCoreConfig
                XHSLog.warnAppLog("RedWebViewCoreExp", "Use R1 Core r1Config:$r1Config")
                return r1Config
            } else {
                XHSLog.warnAppLog("RedWebViewCoreExp", "Use SystemCore")
                return systemCoreConfig
            }
        }
    }

    private fun getR1CoreConfig(): R1CoreConfig {
        val sdkVersion = getSdkVersion()
        // An SDK version of 0 skips the config center entirely and yields a default-constructed
        // R1CoreConfig, not buildDefaultR1CoreConfig().
        if (sdkVersion == 0) {
            XHSLog.errorAppLog("RedWebViewCoreExp", "R1 sdkVersion is 0")
            return R1CoreConfig()
        }
        // The key changes with the SDK version, so version 5 reads "r1_core_config_5", and a
        // missing value falls back to buildDefaultR1CoreConfig().
        val key = "r1_core_config_$sdkVersion"
        XHSLog.warnAppLog("RedWebViewCoreExp", "R1 WebView config use: $key")
        return getDefaultCenter().getValueNotNull(
                key, object : TypeToken<R1CoreConfig>() {}.type, buildDefaultR1CoreConfig()
        )
    }

    private fun getR1ControllerConfig(): R1CoreController{
        // When no controller value is stored, R1CoreController(true) is used instead.
        return getDefaultCenter().getValueNotNull(
                "r1_core_controller", object : TypeToken<R1CoreController>() {}.type, R1CoreController(true)
        )
    }

    private fun buildDefaultR1CoreConfig(): R1CoreConfig {
        // Positional arguments follow R1CoreConfig's constructor order, and the trailing map holds
        // named boolean feature flags.
        return R1CoreConfig(
                listOf("com.qualenex.diandian"),
                0,
                0,
                "10083",
                true,
                "webview/104003j031r85g85mii00dov50g",
                "",
                "233142351",
                "7z",
                "6e1111b9aa383bf80e36a9a102137434",
                "44408067",
                "",
                "0",
                26,
                36,
                100,
                "10066",
                mutableMapOf<String, Any>(
                        "use_private_classloader" to true,
                        "enable_memory_free" to true,
                        "enable_renderer_process" to true,
                        "enable_start_engine_async" to false,
                        "enable_memory_optimizations" to true,
                        "enable_visibility_and_memory_management" to false,
                        "enable_embed_surface" to true,
                        "enable_js_core" to false,
                        "enable_code_cache" to false,
                        "enable_net_preconnect" to true,
                )
        )
    }

    private fun getSdkVersion() = R1SdkManager.getSdkVersion()

    /**
     * Returns true unconditionally, so getWebViewCoreConfig always takes the R1 branch.
     */
    private fun isR1CoreEnabled(): Boolean {
        return true
    }

    private fun shouldUseR1Core(
            r1Config: R1CoreConfig,
            r1Controller: R1CoreController
    ): Boolean {
        XHSLog.warnAppLog("RedWebViewCoreExp",
                "r1_core_controller: ${r1Controller.coreEnable}, version switch: ${r1Config.coreEnable}"
        )
        // R1 is used only when both flags are true, for example controller true with version
        // config false selects the system config.
        return r1Controller.coreEnable && r1Config.coreEnable
    }

    /**
     * Returns true unconditionally, so the system-core branch of getWebViewCoreConfig is never
     * taken.
     */
    fun isWebViewComponentSwitchOn(): Boolean {
        return true
    }
}
