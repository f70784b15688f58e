/*
 * Reads boolean and map-shaped remote switches from XYCanvas's dslSwitch, and builds the SparkJS
 * template info from them. Boolean results are kept in a concurrent map for the life of the
 * singleton, so the remote source is asked at most once per key on most paths. Map reads are never
 * cached. templateInfo tries the remote template config and falls back to defaultTemplateConfig
 * when the config is missing or malformed. When XYCanvas reports debug, it uses the default
 * directly.
 */
package com.lorvodex.xyspark.manager

import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.xyspark.data.SparkJSTemplateConfig
import com.lorvodex.xyspark.data.XYSparkTemplateInfo
import java.util.concurrent.ConcurrentHashMap

class XYSparkSwitchManager {

    companion object {

        /**
         * Kotlin's default lazy is synchronized, so every thread receives the same single
         * instance.
         */
        val instance by lazy {
            XYSparkSwitchManager()
        }
    }

    /**
     * Entries are never removed, so a switch value read once stays fixed for as long as this
     * instance lives.
     */
    private val switchCache = ConcurrentHashMap<String, Boolean>()

    /**
     * This is a var, so replacing it changes what later templateInfo reads fall back to. Only the
     * name is set, so the fallback info carries empty version, url and md5 strings.
     */
    var defaultTemplateConfig = SparkJSTemplateConfig("spark_js_handler_without_view", null, null, null)

    val isSparkPluginEnabled: Boolean
        get() = getSwitch(SwitchKey.ANDROID_SPARK_PLUGIN_ENABLE, false)

    fun getSwitch(key: String, default: Boolean): Boolean {
        // On a cache hit the caller's default is ignored. For example, getSwitch(k, true) returns
        // false if an earlier getSwitch(k, false) stored false.
        switchCache[key]?.let {
            return it
        }
        // Two threads that miss at the same moment may both query dslSwitch, and the last write to
        // the cache wins.
        val dslSwitch = XYCanvas.get().dslSwitch

        return dslSwitch.getConfigValueJustOnceNotNull(key, default).also {
            switchCache[key] = it
        }
    }

    /**
     * 获取模板配置
     *
     * 一次性获取模板配置
     */
    fun getSwitchMap(key: String): Map<String, Any>? {
        val dslSwitch = XYCanvas.get().dslSwitch

        val result = dslSwitch.getConfigValueJustOnceNotNull(key, emptyMap<String, Any>())
        // An empty map is treated as absent, so callers cannot tell a missing key from an empty
        // config.
        return if (result.isEmpty()) {
            null
        } else {
            result
        }
    }

    /**
     * 获取SparkJS模板信息
     *
     * 如果线上 Switch获取的数据错误，则回退到默认数据
     */
    val templateInfo: XYSparkTemplateInfo
        get() {
            // In debug the remote config is skipped entirely, so remote changes have no effect
            // there.
            if (XYCanvas.get().isDebug) {
                return defaultTemplateConfig.toTemplateInfo()
            }
            val result = getTemplateConfig(SwitchKey.SPARK_DEFAULT_TEMPLATE_CONFIG, defaultTemplateConfig)
            // The type is always "DSL", and null fields from the config become empty strings.
            return XYSparkTemplateInfo(
                "DSL",
                result.name,
                result.version ?: "",
                result.url ?: "",
                result.md5 ?: ""
            )
        }

    /**
     * The name must be a String that is not blank once trimmed, and the trimmed form is kept.
     * {"name":"  "} returns the default. For {"name":"a","version":2}, version is not a String, so
     * it becomes null and later "".
     */
    private fun getTemplateConfig(key:String, default: SparkJSTemplateConfig):SparkJSTemplateConfig {
        val result = getSwitchMap(key) ?: return default
        val name = (result["name"] as? String)?.trim() ?: return default
        if (name.isEmpty()) {
            return default
        }
        val version = result["version"] as? String
        val url = result["url"] as? String
        val md5 = result["md5"] as? String

        return SparkJSTemplateConfig(name, version, url, md5)
    }


    object SwitchKey {

        const val ANDROID_SPARK_PLUGIN_ENABLE = "android_spark_plugin_enable"

        /**
         * SparkJS模板配置的开关key
         */
        const val SPARK_DEFAULT_TEMPLATE_CONFIG = "spark_jsbridge_default_template_config"
    }
}
