package com.lorvodex.android.xhscomm.log

import com.lorvodex.xhs.log.XHSLog

/**
 * Trace log of the cross-process communication library: each message goes to the app log at info
 * level under the tag "XhsComm".
 */
object Logger {

    @JvmStatic
    fun log(msg: String) {
        XHSLog.infoAppLog("XhsComm", msg)
    }
}
