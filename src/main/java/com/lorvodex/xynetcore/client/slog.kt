package com.lorvodex.xynetcore.client

import com.lorvodex.xhs.log.XHSLog

/**
 * Every message goes to the app log at info level.
 */
object slog {
    fun log(tag: String, message: String) {
        XHSLog.infoAppLog(tag, message)
    }

}
