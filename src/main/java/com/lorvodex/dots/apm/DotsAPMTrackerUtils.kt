/*
 * Reports deeplinks that could not be routed. reportUnresolvedDeeplink trims the link, parses it,
 * lowercases the scheme and host, and gets an error type from classifyDeeplinkError. It then
 * writes one app log line and records one APM "fail" event. truncateDeeplink shortens the logged
 * link, and isKnownScheme feeds the classifier. The helpers keep no state between calls.
 */
package com.lorvodex.dots.apm

import android.net.Uri
import com.qualenex.common.apmtracker.BaseAPMTracker
import com.lorvodex.xhs.log.XHSLog
import java.util.Locale

/**
 * Dots / diandian APM 通用工具。
 */
object DotsAPMTrackerUtils {

    /**
     * A null biz becomes an empty string in the log line but "unknown" in the event. rawLength
     * measures the untrimmed input.
     */
    fun reportUnresolvedDeeplink(
        source: String,
        biz: String?,
        deeplink: String,
        checkXhsUnavailable: Boolean
    ) {
        val trimmed = deeplink.trim()
        val logDeeplink = truncateDeeplink(trimmed)
        // Skipping the parse on empty input leaves scheme and host empty, and the classifier then
        // returns EMPTY_DEEPLINK first.
        val parsed = if (trimmed.isNotEmpty()) Uri.parse(trimmed) else null
        val scheme = (parsed?.scheme ?: "").lowercase(Locale.ROOT)
        val host = (parsed?.host ?: "").lowercase(Locale.ROOT)
        val errorType = classifyDeeplinkError(trimmed, scheme, host, checkXhsUnavailable)
        val bizSafe = biz ?: ""
        XHSLog.infoAppLog(
            "dian-DotsAPMTrackerUtils",
            "reportDeeplinkUnresolved source=$source biz=$bizSafe errorType=$errorType deeplink=$logDeeplink"
        )
        BaseAPMTracker.recordEvent(
            "diandian_dots_deeplink_unresolved",
            "fail",
            "diandian_dots",
            "lib_dots",
            "DotsAPMTrackerUtils",
            mapOf(
                "source" to source,
                "biz" to bizSafe.ifEmpty { "unknown" },
                "deeplink" to logDeeplink,
                "scheme" to scheme,
                "host" to host,
                "errorType" to errorType,
                "rawLength" to deeplink.length.toLong()
            )
        )
    }

    fun truncateDeeplink(deeplink: String): String {
        val noFragment = deeplink.substringBefore('#')
        val pathPart = noFragment.substringBefore('?')
        return pathPart.take(DEEPLINK_MAX_LOG_LENGTH)
    }

    /**
     * The checks run in order and the first match wins, and the literal text "null" counts as
     * empty. Scheme and host must already be lowercase, because every comparison is exact.
     */
    fun classifyDeeplinkError(
        deeplink: String,
        scheme: String,
        host: String,
        checkXhsUnavailable: Boolean
    ): String {
        if (deeplink.isEmpty() || deeplink.equals("null", ignoreCase = true)) {
            return "EMPTY_DEEPLINK"
        }
        if (scheme.isEmpty()) {
            return "MISSING_SCHEME"
        }
        if (isKnownScheme(scheme)) {
            return "ROUTE_SERVICE_MISSING"
        }
        if (checkXhsUnavailable && scheme == "xhs" && host == "www.social-app.example") {
            return "XHS_APP_UNAVAILABLE"
        }
        return "UNSUPPORTED_SCHEME"
    }

    fun isKnownScheme(scheme: String): Boolean {
        return scheme == "rebeka" ||
            scheme == "xhsdiscover" ||
            scheme == "http" ||
            scheme == "https"
    }

    private const val DEEPLINK_MAX_LOG_LENGTH = 512
}
