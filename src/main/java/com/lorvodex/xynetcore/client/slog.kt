package com.lorvodex.xynetcore.client

import com.lorvodex.xhs.log.XHSLog

/**
 * log and info go to the app log at info level; warn and error at their own levels.
 */
object slog {
    fun log(tag: String, message: String) {
        XHSLog.infoAppLog(tag, message)
    }

    fun info(tag: String, message: String) = XHSLog.infoAppLog(tag, message)

    fun warn(tag: String, message: String) = XHSLog.warnAppLog(tag, message)

    fun error(tag: String, message: String, e: Throwable) = XHSLog.errorAppLogWithThrowable(tag, message, e)
}
