package com.lorvodex.render.util

import com.lorvodex.xhs.log.BusinessType
import com.lorvodex.xhs.log.XHSLog

/**
 * The render module's log: debug and error lines under BusinessType.COMMON_LOG, the throwable passed through.
 */
object Logger {

    fun d(tag: String, msg: String, throwable: Throwable?) {
        XHSLog.debugWithThrowable(BusinessType.COMMON_LOG, tag, msg, throwable)
    }

    fun e(tag: String, msg: String, throwable: Throwable?) {
        XHSLog.errorWithThrowable(BusinessType.COMMON_LOG, tag, msg, throwable)
    }
}
