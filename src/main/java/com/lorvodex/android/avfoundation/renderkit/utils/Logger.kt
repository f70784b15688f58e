/*
 * Writes log lines through XHSLog under the common log business type: logLongMessage sends
 * info-level lines and splits long text into chunks, while logMessage sends a single error-level
 * line.
 */
package com.lorvodex.android.avfoundation.renderkit.utils

import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.BusinessType
import com.lorvodex.xhs.log.XHSLog

object Logger {

    fun logLongMessage(tag: String, msg: String, throwable: Throwable? = null) {
        // When PatchProxy reports the call as handled, the method returns without logging
        // anything.
        if (PatchProxy.proxyVoid3Para(tag, msg, throwable, this, Logger::class.java, 97)) {
            return
        }
        // Messages longer than 500 chars are logged in 500-char chunks
        if (msg.length > 500) {
            var i = 0
            // i steps by 500, so a 1201-char message goes out as [0,500), [500,1000), [1000,1201),
            // and the same throwable is attached to every chunk.
            while (i < msg.length) {
                val newS = i + 500
                if (newS < msg.length) {
                    XHSLog.infoWithThrowable(BusinessType.COMMON_LOG, tag, msg.substring(i, newS), throwable)
                } else {
                    XHSLog.infoWithThrowable(BusinessType.COMMON_LOG, tag, msg.substring(i, msg.length), throwable)
                }
                i = newS
            }
        } else {
            XHSLog.infoWithThrowable(BusinessType.COMMON_LOG, tag, msg, throwable)
        }
    }

    fun logMessage(tag: String, msg: String, throwable: Throwable? = null) {
        if (PatchProxy.proxyVoid3Para(tag, msg, throwable, this, Logger::class.java, 106)) {
            return
        }
        XHSLog.errorWithThrowable(BusinessType.COMMON_LOG, tag, msg, throwable)
    }


}
