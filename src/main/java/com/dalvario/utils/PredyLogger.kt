/*
 * Filters diagnostic output by one global level. Each method compares currentLevel with its own
 * threshold and, when the check passes, writes to XHSLog and to Logcat. Debug and info use Log
 * directly, while warn and error go through SentryLogcatAdapter.
 */
package com.dalvario.utils

import android.util.Log
import com.lorvodex.xhs.log.XHSLog
import io.sentry.android.core.SentryLogcatAdapter
import kotlin.jvm.JvmStatic

/**
 * 预知日志工具类，用于预知代码的诊断输出。
 * 日志同时写入 XHSLog 和 Logcat。
 */
object PredyLogger {
    /**
     * 日志级别枚举。
     *
     * PREDY_LOG_NONE: 无日志输出。
     * PREDY_LOG_ERROR: 仅输出错误日志。
     * PREDY_LOG_WARN: 输出警告及以上日志。
     * PREDY_LOG_INFO: 输出信息及以上日志。
     * PREDY_LOG_DEBUG: 输出所有日志（调试、信息、警告、错误）。
     */
    enum class PredyLogLevel(val code: Int) {
        PREDY_LOG_NONE(0),
        PREDY_LOG_ERROR(1),
        PREDY_LOG_WARN(2),
        PREDY_LOG_INFO(3),
        PREDY_LOG_DEBUG(4);

        companion object
    }

    /**
     * Defaults to WARN, so debug and info output stays off until setLevel raises it.
     */
    @JvmField
    var currentLevel = PredyLogLevel.PREDY_LOG_WARN

    @JvmStatic
    fun setLevel(level: PredyLogLevel) {
        currentLevel = level
    }

    @JvmStatic
    fun debug(tag: String, msg: String) {
        // The check uses the enum ordinal, which equals code because the constants are declared in
        // code order; NONE at ordinal 0 passes no check and silences all four methods.
        if (currentLevel.ordinal >= PredyLogLevel.PREDY_LOG_DEBUG.ordinal) {
            XHSLog.debugAppLog(tag, msg)
            Log.d(tag, msg)
        }
    }

    @JvmStatic
    fun info(tag: String, msg: String) {
        if (currentLevel.ordinal >= PredyLogLevel.PREDY_LOG_INFO.ordinal) {
            XHSLog.infoAppLog(tag, msg)
            Log.i(tag, msg)
        }
    }

    @JvmStatic
    fun warn(tag: String, msg: String) {
        if (currentLevel.ordinal >= PredyLogLevel.PREDY_LOG_WARN.ordinal) {
            XHSLog.warnAppLog(tag, msg)
            SentryLogcatAdapter.w(tag, msg)
        }
    }

    @JvmStatic
    fun error(tag: String, msg: String) {
        if (currentLevel.ordinal >= PredyLogLevel.PREDY_LOG_ERROR.ordinal) {
            XHSLog.errorAppLog(tag, msg)
            SentryLogcatAdapter.e(tag, msg)
        }
    }

}
