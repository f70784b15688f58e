/*
 * Checks whether text contains any keyword from a remotely configured list. The config is read
 * once, on first use, and that snapshot is reused afterwards.
 */
package com.qualenex.diandian.utils

import com.qualenex.diandian.config.LocationKeywordConfig
import com.lorvodex.configcenter.getDefaultCenter
import com.lorvodex.configcenter.getValueJustOnceNotNull
import com.lorvodex.xhs.log.XHSLog

/**
 * 地理位置关键词匹配工具，词库来自远程配置。
 */
object LocationKeywordMatcher {

    // ── 远程配置（按需懒加载）─────────────────────────────────────────────
    val config: LocationKeywordConfig by lazy {
        // The lazy delegate runs this only on the first access to config. Later remote changes do
        // not reach this object.
        getDefaultCenter().getValueJustOnceNotNull(
            "andr_dian_location_keyword_config",
            LocationKeywordConfig()
        )
    }

    /**
     * 判断搜索文本是否命中地理位置词库。
     */
    fun containsLocationKeyword(text: String?): Boolean {
        // Null, empty or whitespace-only text never matches.
        if (text.isNullOrBlank()) return false

        val keywords = config.keywords
        if (keywords.isEmpty()) {
            XHSLog.debugAppLog(TAG, "containsLocationKeyword: 词库为空，跳过匹配")
            return false
        }

        // Case-sensitive substring test; any one keyword found anywhere in text is a hit.
        val hit = keywords.any { text.contains(it) }
        if (hit) XHSLog.infoAppLog(TAG, "containsLocationKeyword: 命中地理位置关键词")
        return hit
    }

    private const val TAG = "LocationKeywordMatcher"
}
