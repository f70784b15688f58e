/*
 * Gathers the module's feature flags and tunables as one-line reads from XYCanvas's dslSwitch,
 * each with its own fallback value. Most flags default to true, so their features stay on unless
 * turned off remotely. The template load compat config arrives as a JSON string and is parsed with
 * the shared Gson. The template config map depends on isTemplateConfigEnabled, so turning that
 * flag off also empties the map.
 */
package com.lorvodex.xyspark.utils

import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.dslswitch.DslExpUtils
import com.lorvodex.xyspark.data.XYSparkTemplateLoadCompatConfig

internal object XYSparkConfigCenter {

    /**
     * 是否开启js加载能力
     */
    fun isSparkJsLoadEnabled(): Boolean {
        // Defaults to true, so JS loading stays on when no remote value is present.
        return XYCanvas.get().dslSwitch.getConfigValueJustOnceNotNull(
            "android_enable_spark_js_load",
            true
        )
    }

    // 是否强制不使用缓存
    fun isForceNoCacheEnabled(): Boolean {
        // Defaults to false, so caching stays in use unless it is forced off remotely.
        return XYCanvas.get().dslSwitch.getConfigValueJustOnceNotNull(
            "xyspark_enable_force_no_cache",
            false
        )
    }

    // 修复SparkNode的内存泄漏问题
    fun isSparkNodeMemLeakFixEnabled(): Boolean {
        return XYCanvas.get().dslSwitch.getConfigValueJustOnceNotNull(
            "xyspark_fix_spark_node_mem_leak",
            true
        )
    }

    /**
     * 是否开启全新 DSL 启动流程。
     */
    fun isNewDslLauncherEnabled(): Boolean {
        // Both conditions are required, and && short-circuits, so the experiment value is read
        // only when DslExpUtils.enableNewDslLauncher() returns true.
        return DslExpUtils.enableNewDslLauncher() &&
                XYCanvas.get().dslSwitch.getExpValueJustOnce(
                    "andr_spark_enable_unified_template_manager",
                    false
                )
    }

    /**
     * 是否开启 Spark 容器的 context host 能力。
     */
    fun isSparkContextHostEnabled(): Boolean {
        return XYCanvas.get().dslSwitch.getConfigValueJustOnceNotNull(
            "andr_enable_spark_context_host",
            true
        )
    }

    /**
     * 是否开启 Spark 容器初始化的基础能力。
     */
    fun isSparkInitFoundationEnabled(): Boolean {
        return XYCanvas.get().dslSwitch.getConfigValueJustOnceNotNull(
            "andr_enable_spark_init_foundation",
            true
        )
    }

    /**
     * 是否开启模板配置。
     */
    fun isTemplateConfigEnabled(): Boolean {
        return XYCanvas.get().dslSwitch.getConfigValueJustOnceNotNull(
            "andr_enable_spark_template_config",
            true
        )
    }

    /** 是否开启销毁时清理缓存 */
    fun isDestroyCacheClearEnabled(): Boolean {
        // The result comes from DslExpUtils alone, with no dslSwitch key involved.
        return DslExpUtils.enableDestroyCacheClear()
    }

    /**
     * Spark JS 启动延迟。
     */
    fun getSparkJsLaunchDelayTime(): Long {
        // The fallback of 500 applies when no remote value is present. The code does not state the
        // unit.
        return XYCanvas.get().dslSwitch.getConfigValueJustOnceNotNull(
            "spark_js_launch_delay_time",
            500L
        )
    }

    /**
     * 模板加载兼容配置读取。
     */
    fun getTemplateLoadCompatConfig(): XYSparkTemplateLoadCompatConfig {
        // The fallback here is the string that getDefaultConfig returns, so this value is JSON
        // text rather than a parsed object.
        val configValue = XYCanvas.get().dslSwitch.getConfigValueJustOnceNotNull(
            "andr_spark_template_load_compat",
            XYSparkTemplateLoadCompatConfig.getDefaultConfig()
        )
        // A blank string skips parsing and falls through to the no-argument instance.
        if (configValue.isNotBlank()) {
            // Only Gson's syntax and IO exceptions are caught, and any other exception propagates.
            // Gson may also return null, for example for empty input, and that case falls through
            // as well.
            val parsed = try {
                XYSparkGsonProvider.getGson().fromJson(
                    configValue,
                    XYSparkTemplateLoadCompatConfig::class.java
                )
            } catch (e: JsonSyntaxException) {
                null
            } catch (e: JsonIOException) {
                null
            }
            if (parsed != null) {
                return parsed
            }
        }
        // This fallback is a freshly constructed object, not the parsed result of
        // getDefaultConfig.
        return XYSparkTemplateLoadCompatConfig()
    }

    /**
     * 是否开启渲染回调
     */
    fun isRenderCallbackEnabled(): Boolean {
        return XYCanvas.get().dslSwitch.getConfigValueJustOnceNotNull(
            "andr_enable_render_callback",
            true
        )
    }

    /**
     * 获取远程模板配置映射。
     */
    fun getTemplateConfigMap(): Map<String, Any> {
        // When the flag is off, the remote key is never read, and each call returns a new empty
        // HashMap.
        return if (isTemplateConfigEnabled()) {
            XYCanvas.get().dslSwitch.getConfigValueJustOnceNotNull(
                "andr_spark_template_config",
                HashMap<String, Any>()
            )
        } else {
            HashMap()
        }
    }
}
