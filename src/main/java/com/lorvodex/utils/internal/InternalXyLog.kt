/*
 * Sends the library's internal debug and error logs either to the system log or to XHSLog, based
 * on a flag read from XYUtilsInternalCenter when the object is first used. Both methods first let
 * PatchProxy take the call and return early if it does.
 */
package com.lorvodex.utils.internal

import android.util.Log
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.XYUtilsInternalCenter
import com.lorvodex.xhs.log.XHSLog
import io.sentry.android.core.SentryLogcatAdapter

/**
 * xyutil 内部的日志打印：开关打开时使用 XHSLog，否则使用系统 Log
 */
internal object InternalXyLog {
    /**
     * Read once during object initialization and never reassigned here, so later changes to
     * isInternalEnabled do not switch the log target.
     */
    private var useXhsLog = XYUtilsInternalCenter.isInternalEnabled

    @JvmStatic
    fun logDebug(tag: String, msg: String) {
        if (PatchProxy.proxyVoid2Para(tag, msg, null, InternalXyLog::class.java, 36361)) {
            return
        }
        if (!useXhsLog) {
            Log.d(tag, msg)
        } else XHSLog.debugAppLog(tag, msg)
    }

    @JvmStatic
    fun logError(tag: String, msg: String, th: Throwable) {
        if (PatchProxy.proxyVoid3Para(tag, msg, th, null, InternalXyLog::class.java, 36359)) {
            return
        }
        if (!useXhsLog) {
            SentryLogcatAdapter.e(tag, msg, th)
        } else XHSLog.errorAppLogWithThrowable(tag, msg, th)
    }

}
