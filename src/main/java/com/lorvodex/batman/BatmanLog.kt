/*
 * Thin static wrappers that send Batman messages to XHSLog under BusinessType.COMMON_LOG. Each tag
 * is built from AppContext.getAppName(). For example, tag "Push" under app name "Demo" gives
 * "Batman_Demo_Push_Log". Without a custom tag it gives "Batman_Demo_Log".
 */
package com.lorvodex.batman

import com.lorvodex.batman.app.AppContext
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.BusinessType
import com.lorvodex.xhs.log.XHSLog

object BatmanLog {

    @JvmStatic
    fun logWithTag(tag: String, msg: String) {
        if (PatchProxy.proxyVoid2Para(tag, msg, null, BatmanLog::class.java, 41627)) {
            return
        }
        // Goes to the debug level, so the message is recorded at debug severity only.
        XHSLog.debug(
            BusinessType.COMMON_LOG,
            "Batman_${AppContext.getAppName()}_${tag}_Log",
            msg
        )
    }

    @JvmStatic
    fun logInfo(msg: String) {
        if (PatchProxy.proxyVoid1Para(msg, null, BatmanLog::class.java, 41628)) {
            return
        }
        XHSLog.debug(
            BusinessType.COMMON_LOG,
            "Batman_${AppContext.getAppName()}_Log",
            msg
        )
    }

    @JvmStatic
    fun logError(msg: String) {
        if (PatchProxy.proxyVoid1Para(msg, null, BatmanLog::class.java, 41629)) {
            return
        }
        // XHSLog.error takes the message before the tag, the reverse of the debug calls above.
        XHSLog.error(
            BusinessType.COMMON_LOG,
            msg,
            "Batman_${AppContext.getAppName()}_Log"
        )
    }

    @JvmStatic
    fun logThrowable(throwable: Throwable) {
        if (PatchProxy.proxyVoid1Para(throwable, null, BatmanLog::class.java, 41630)) {
            return
        }
        // Passes the whole Throwable, so XHSLog receives the exception object itself, not just its
        // message text.
        XHSLog.errorThrowable(
            BusinessType.COMMON_LOG,
            "Batman_${AppContext.getAppName()}_Log",
            throwable
        )
    }
}
