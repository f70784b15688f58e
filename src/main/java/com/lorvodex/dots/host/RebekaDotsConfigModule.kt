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

    /**
     * Recomputed from getAllTemplateNames on every access.
     */
    override val supportedKeys: Set<String>
        get() = getAllTemplateNames()

    // ========== 是否开启异步审核消息 ==========

    override fun enableAsyncAuditMsg(): Boolean {
            return defaultCenter().getValueJustOnceNotNull(
                "andr_dots_async_audit_msg_enabled",
                true
            )
        }

    // 长连接超时时长，单位毫秒
    override fun getLongLinkTimeoutMs(): Long {
        // Second argument is the default: 15000L ms is 15 seconds.
        return defaultCenter().getValueJustOnceNotNull(
                "andr_dots_long_link_timeout_ms",
                15000L
            )
    }

    override fun getElementsGaps(): DotsElementsGaps {
        return defaultCenter().getValueJustOnceNotNull(
            "andr_dots_agent_elements_gaps",
            DotsElementsGaps.default()
        )
    }

    fun enableInputMessageSendSuccessTrackFix(): Boolean {
        return defaultCenter().getValueJustOnceNotNull("andr_dots_input_msg_send_success_track_fix_enabled",
            true)
    }

    /**
     * Read from DotsAbTestCenter on every access, not cached here.
     */
    override val isPreloadEnabled: Boolean
        get() = DotsAbTestCenter.isPreloadEnabled()

    /**
     * Always true here; no config key controls caching.
     */
    override val isCacheEnabled: Boolean
        get() = true

    override val isTrackingEnabled: Boolean
        get() = RebekaDotsConfigCenter.isTrackingEnabled()

    /**
     * Delegates to the dislike exposure max threshold in RebekaDotsConfigCenter.
     */
    override fun getThreshold(): Float {
        return RebekaDotsConfigCenter.getDislikeExposureMaxThreshold()
    }

    override fun getLongPressSelectionConfig(): DotsLongPressSelectionConfig {
        return RebekaDotsConfigCenter.getLongPressSelectionConfig()
    }
}
