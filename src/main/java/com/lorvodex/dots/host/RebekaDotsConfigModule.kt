/*
 * Answers the dots config queries for the Rebeka host. Some answers come from remote config keys
 * with built-in defaults, some from the A/B test and Rebeka config centers, and some are fixed at
 * true. The supported keys are the set of all template names.
 */
package com.lorvodex.dots.host

import com.lorvodex.configcenter.defaultCenter
import com.lorvodex.configcenter.getValueJustOnceNotNull
import com.lorvodex.dots.DotsAbTestCenter
import com.lorvodex.dots.RebekaDotsConfigCenter
import com.lorvodex.dots.api.DotsConfigModule
import com.lorvodex.dots.entities.offline.DotsElementsGaps
import com.lorvodex.dots.entities.selection.DotsLongPressSelectionConfig
import com.lorvodex.dots.spark.getAllTemplateNames

/**
 * Rebeka 宿主配置能力
 *
 * 读取 dots 相关配置
 */
object RebekaDotsConfigModule : DotsConfigModule {

    override fun getSupportedKeys(): Set<String> = getAllTemplateNames()

    // ========== 是否开启异步审核消息 ==========

    override fun isAsyncModeEnabled(): Boolean {
            // Defaults to true, so async audit messages stay on unless the config key says
            // otherwise.
            return defaultCenter.getValueJustOnceNotNull(
                "andr_dots_async_audit_msg_enabled",
                true
            )
        }

    // 长连接超时时长，单位毫秒
    override fun getTimeoutMillis(): Long {
        // The 15000L default is 15 seconds.
        return defaultCenter.getValueJustOnceNotNull(
                "andr_dots_long_link_timeout_ms",
                15000L
            )
    }

    override fun getElementsGaps(): DotsElementsGaps {
        return defaultCenter.getValueJustOnceNotNull(
            "andr_dots_agent_elements_gaps",
            DotsElementsGaps.default()
        )
    }

    /**
     * This is not an override of DotsConfigModule, so callers must reference this object directly;
     * it defaults to enabled.
     */
    fun enableInputMessageSendSuccessTrackFix(): Boolean {
        return defaultCenter.getValueJustOnceNotNull("andr_dots_input_msg_send_success_track_fix_enabled",
            true)
    }

    override fun isPreloadEnabled(): Boolean = DotsAbTestCenter.isPreloadEnabled()

    /**
     * Caching is always on; no config key is read.
     */
    override fun isCacheEnabled(): Boolean = true

    override fun isTrackingEnabled(): Boolean = RebekaDotsConfigCenter.isTrackingEnabled()

    /**
     * Always true here, as in the default module; no config key controls autoplay.
     */
    override fun isAutoPlay(): Boolean = true

    override fun getThreshold(): Float {
        return RebekaDotsConfigCenter.getDislikeExposureMaxThreshold()
    }

    override fun getLongPressSelectionConfig(): DotsLongPressSelectionConfig {
        return RebekaDotsConfigCenter.getLongPressSelectionConfig()
    }
}
