/*
 * Throttles log calls per configured key within a time window and lets a call through past the
 * limit only when its level is above rateLimitMaxLevel. shouldLog wraps checkRateLimit so any
 * failure lets the line through and is reported. The three maps share the object's lock and are
 * summarised to the metrics reporter, then cleared, when a window rolls over. The first block of a
 * key in each window writes one notice, sent with bypassRateLimit set.
 */
package com.lorvodex.xhs.log

import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.xhs.xylog.XyLog

internal object XHSLogRateLimiter {
    @JvmField
    val windowCounts = HashMap<String, Long>()
    @JvmField
    val blockedCounts = HashMap<String, Long>()
    @JvmField
    val firstBlockedAt = HashMap<String, Long>()

    @Volatile
    @JvmField
    var windowStartMs = 0L

    @TryCatchReviewed
    fun shouldLog(level: Int, business: String, tag: String?, bypass: Boolean): Boolean {
        return try {
            checkRateLimit(level, business, tag, bypass)
        } catch (t: Throwable) {
            reportThrowable(t)
            // A failure in limiting must never drop a log line, so the line is allowed.
            true
        }
    }

    @Synchronized
    fun checkRateLimit(level: Int, business: String, tag: String?, bypass: Boolean): Boolean {
        if (bypass) return true
        val perfConfig = XyLog.getPerfConfig()
        val windowMs = perfConfig.rateLimitWindowMs
        val tagMap = perfConfig.rateLimitTagMap
        if (windowMs <= 0L || tagMap.isEmpty()) return true
        // Rate limiting stays inactive until a window start time has been set.
        val start = windowStartMs
        if (start <= 0L) return true
        val now = System.currentTimeMillis()
        // Roll-over is lazy, on the first call after expiry, and the new window starts at now
        // rather than at start + windowMs.
        if (now - start >= windowMs) {
            reportBlocked(start, windowMs)
            windowStartMs = now
        }
        var tagKey = business
        // Lookup tries the business alone, then "business-tag" when the tag is non-empty; business
        // "net" with tag "img" gives "net-img". No entry under either key allows the log.
        val max = tagMap[tagKey] ?: run {
            if (tag.isNullOrEmpty()) return true
            tagKey = "$business-$tag"
            tagMap[tagKey] ?: return true
        }
        val allowed = if (max <= 0) {
            // 当频率上限配置为 0 时，表示：开启 level <= rateLimitMaxLevel 的总体限频
            (level > perfConfig.rateLimitMaxLevel).also { if (!it) logRateLimited(tagKey, max, windowMs) }
        } else {
            // With max 3, calls 1 to 3 in a window pass and the 4th passes only if its level
            // exceeds rateLimitMaxLevel.
            val count = windowCounts.getOrElse(tagKey) { 0L } + 1
            windowCounts[tagKey] = count
            if (count <= max) {
                true
            } else {
                (level > perfConfig.rateLimitMaxLevel).also { if (!it) logRateLimited(tagKey, max, windowMs) }
            }
        }
        return allowed
    }

    @Synchronized
    fun logRateLimited(hitKey: String, limit: Int, windowMs: Long) {
        val total = blockedCounts.getOrElse(hitKey) { 0L } + 1
        blockedCounts[hitKey] = total
        // Only the first block per key per window writes a notice; start 1000, window 5000 and now
        // 3500 give remainMs 2500.
        if (total != 1L) return
        val now = System.currentTimeMillis()
        firstBlockedAt[hitKey] = now
        val start = windowStartMs
        val remainMs = if (start > 0L) {
            (start + windowMs - now).coerceAtLeast(0L)
        } else {
            0L
        }
        logMessage("log rate limited, key=$hitKey, limit=$limit, remainMs=$remainMs")
    }

    @Synchronized
    fun reportBlocked(oldStart: Long, windowMs: Long) {
        val hasBlocked = blockedCounts.isNotEmpty()
        val blocked = if (hasBlocked) {
            val windowEnd = oldStart + windowMs
            HashMap<String, XyLogMetricsReporter.BlockedStat>(blockedCounts.size).also { stats ->
                blockedCounts.forEach { (key, count) ->
                    val first = firstBlockedAt[key] ?: windowEnd
                    // Blocked time runs from the first block to the window end; a key with no
                    // first timestamp gets 0.
                    val duration = (windowEnd - first).coerceAtLeast(0L)
                    stats[key] = XyLogMetricsReporter.BlockedStat(count, duration)
                }
            }
        } else {
            null
        }
        // State is cleared before the report is sent, and a reporter failure is caught, so the
        // next window always starts empty.
        windowCounts.clear()
        blockedCounts.clear()
        firstBlockedAt.clear()
        if (blocked != null) {
            runCatching { XyLog.getMetricsReporter().reportBlockedStats(oldStart, windowMs, blocked) }
                .onFailure { reportThrowable(it) }
        }
    }

    @TryCatchReviewed
    fun reportThrowable(t: Throwable) {
        runCatching { XyLog.getErrorReporter().reportError(t) }
    }

    fun logMessage(content: String) {
        XyLog.log(
            3,
            "APP",
            "XHSLogRateLimiter",
            content,
            bypassRateLimit = true
        )
    }
}
