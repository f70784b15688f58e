/*
 * Applies the current XyLog performance config to a DEBUG-level call before passing it to XHSLog.
 * logInternal reads the config once, drops the call according to its filter mode, joins tag and
 * childTag, then picks the trimmed or original message. It truncates that message to the char
 * limit and reports each truncation as a metric. Failures in truncation or reporting go to the
 * error reporter, and the message then passes on unchanged.
 */
package com.lorvodex.xhs.log

import android.text.TextUtils
import com.lorvodex.xhs.xylog.XyLog
import java.util.concurrent.ThreadLocalRandom

/**
 * XHSLog 的 Kotlin 封装
 */
object XHSLogK {

    /**
     * Every overload logs at DEBUG; the Kotlin defaults become Java overloads that omit trailing
     * parameters in order.
     */
    @JvmStatic
    @JvmOverloads
    fun log(
        tag: String,
        msg: String? = null,
        throwable: Throwable? = null,
        childTag: String? = null,
        businessType: BusinessType = BusinessType.APP_LOG,
        filterMode: LogFilterMode = LogFilterMode.NONE,
        trimmedMsg: String? = null
    ) {
        logInternal(
            businessType,
            tag,
            childTag,
            msg,
            throwable,
            LogLevel.DEBUG,
            filterMode,
            trimmedMsg
        )
    }

    private fun logInternal(
        businessType: BusinessType,
        tag: String,
        childTag: String?,
        msg: String?,
        throwable: Throwable?,
        level: LogLevel,
        filterMode: LogFilterMode,
        trimmedMsg: String?
    ) {
        // Read once so every filter and truncation decision in this call uses the same config.
        val cfg = XyLog.getPerfConfig()

        // Example: SAMPLE with sampleRate 2500 keeps about a quarter of calls; modes without a
        // branch, such as TRIM and NONE, are never dropped here.
        when (filterMode) {
            LogFilterMode.DISCARD -> {
                if (cfg.discardEnabled) return
            }
            LogFilterMode.SAMPLE -> {
                if (!shouldSample(cfg)) return
            }
            LogFilterMode.DEVICE_SAMPLE -> {
                if (!cfg.deviceSampleHit) return
            }
            LogFilterMode.TEST_ONLY -> {
                // Dropped only when the switch is on and the app is not in test mode.
                if (cfg.testOnlyEnabled && !XyLog.isTestMode()) return
            }
            else -> {}
        }

        // Example: tag "Net" and childTag "img" give "Net-img"; a null or empty childTag keeps the
        // tag alone.
        val fullTag = if (!TextUtils.isEmpty(childTag)) "$tag-$childTag" else tag

        // With TRIM and trimEnabled, trimmedMsg replaces msg even when it is null.
        val messageToLog = truncateMessage(
            if (filterMode == LogFilterMode.TRIM && cfg.trimEnabled) trimmedMsg else msg,
            cfg.msgCharLimit,
            businessType,
            fullTag,
            level
        )

        XHSLog.log(businessType, fullTag, messageToLog, throwable, level)
    }

    private fun shouldSample(cfg: XHSLogPerfConfig): Boolean {
        val rate = cfg.sampleRate
        // A rate of 0 or less keeps every call; otherwise it counts hits per 10,000, so 10,000 or
        // more also keeps every call.
        if (rate <= 0) return true
        return ThreadLocalRandom.current().nextInt(10_000) < rate
    }

    private fun truncateMessage(
        msg: String?,
        limit: Int,
        businessType: BusinessType,
        tag: String,
        level: LogLevel
    ): String? {
        try {
            if (msg.isNullOrEmpty() || limit <= 0) {
                return msg
            }

            // ERROR messages are never truncated.
            if (level == LogLevel.ERROR) {
                return msg
            }

            val length = msg.length

            return if (length > limit) {
                val suffix = "...[truncated %d chars]"
                // 为截断后缀预留长度
                val idx = safeTruncateIndex(msg, (limit - 31).coerceAtLeast(0))

                val truncated = msg.substring(0, idx)
                val suffixStr = suffix.format(length - idx)

                reportTruncation(businessType, tag, level, length, length - idx, limit)

                truncated + suffixStr
            } else {
                msg
            }
        } catch (error: Throwable) {
            XyLog.getErrorReporter().reportError(error)
            return msg
        }
    }

    private fun safeTruncateIndex(msg: String, maxLen: Int): Int {
        if (maxLen <= 0) return 0
        if (maxLen >= msg.length) return msg.length

        // Backs up one char when the cut would split a surrogate pair, so the kept text does not
        // end in a lone high surrogate.
        return if (Character.isLowSurrogate(msg[maxLen])) {
            maxLen - 1
        } else {
            maxLen
        }
    }

    private fun reportTruncation(
        businessType: BusinessType,
        tag: String,
        level: LogLevel,
        originalChars: Int,
        truncatedChars: Int,
        limit: Int
    ) {
        // Metric failures go to the error reporter and never escape the log call.
        try {
            XyLog.getMetricsReporter().reportTruncation(
                businessType.businessType,
                tag,
                level.toLogLevel(),
                originalChars,
                truncatedChars,
                limit
            )
        } catch (error: Throwable) {
            XyLog.getErrorReporter().reportError(error)
        }
    }
}
