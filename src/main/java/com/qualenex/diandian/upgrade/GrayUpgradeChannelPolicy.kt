/*
 * Decides whether in-app gray upgrades may run by matching the runtime channel from ChannelUtils
 * against Google-style channel names. A match logs a warning naming the blocked channel and
 * returns false; any other channel returns true.
 */
package com.qualenex.diandian.upgrade

import android.content.Context
import com.lorvodex.utils.core.ChannelUtils
import com.lorvodex.xhs.log.XHSLog
import java.util.Locale

/**
 * 灰度升级渠道策略，Google Play 渠道禁用应用内灰度升级。
 */
object GrayUpgradeChannelPolicy {

    private val GOOGLE_CHANNELS = setOf("google", "googleplay", "play", "gp")

    fun isGrayUpgradeAllowed(context: Context): Boolean {
        val runtimeChannel = ChannelUtils.getChannel(context)
        // 构建渠道为空，仅运行时渠道参与判断
        val blockedChannel = listOf("", runtimeChannel).firstOrNull(::isGoogleChannel)
        if (blockedChannel != null) {
            XHSLog.warnAppLog(
                "dian-GrayUpgradeChannel",
                "in-app gray upgrade disabled for channel=$blockedChannel, buildChannel=, runtimeChannel=$runtimeChannel"
            )
            return false
        }
        return true
    }

    /**
     * Normalizes by trimming, lowercasing and removing underscores, hyphens and spaces, then
     * accepts an exact set entry or any name containing googleplay. For example, "Google_Play" and
     * "cn-googleplay" match, while "gp-1" becomes gp1 and does not.
     */
    private fun isGoogleChannel(channel: String?): Boolean {
        val normalized = (channel ?: "")
            .trim()
            .lowercase(Locale.ENGLISH)
            .replace("_", "")
            .replace("-", "")
            .replace(" ", "")
        if (normalized.isBlank()) {
            return false
        }
        if (normalized in GOOGLE_CHANNELS) {
            return true
        }
        return normalized.contains("googleplay")
    }
}
