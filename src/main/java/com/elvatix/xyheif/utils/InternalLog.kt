/*
 * Sends this library's log messages either to Android logcat, with errors going through Sentry's
 * SentryLogcatAdapter, or to XHSLog. The choice depends on the mutable useXhsLog flag, which every
 * call reads, so changing it takes effect on the next message.
 */
package com.elvatix.xyheif.utils

import android.util.Log

import com.lorvodex.xhs.log.XHSLog

import io.sentry.android.core.SentryLogcatAdapter

object InternalLog {
    /**
     * Defaults to false, so logcat and Sentry are used until a caller sets it.
     */
    var useXhsLog = false

    @JvmStatic
    fun logDebug(tag: String, msg: String) {
        if (!useXhsLog) {
            Log.d(tag, msg)
        } else {
            XHSLog.debugAppLog(tag, msg)
        }
    }


    @JvmStatic
    fun logError(tag: String,  msg: String) {
        if (!useXhsLog) {
            SentryLogcatAdapter.e(tag, msg)
        } else {
            XHSLog.errorAppLog(tag, msg)
        }
    }

    @JvmStatic
    fun logErrorWithThrowable(tag: String,  msg: String, th: Throwable) {
        if (!useXhsLog) {
            SentryLogcatAdapter.e(tag, msg, th)
        } else {
            XHSLog.errorAppLogWithThrowable(tag, msg, th)
        }
    }
}
