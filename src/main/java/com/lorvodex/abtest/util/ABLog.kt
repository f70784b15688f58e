/*
 * Sends the A/B module's log output to XHSLog under the COMMON_LOG business type. Every tag starts
 * with "ABLog >>> ", and any extra tag is appended with no separator, so tag "Init" becomes "ABLog
 * >>> Init". Each method first asks PatchProxy and returns at once if it reports the call handled.
 * The two error methods that take a throwable also pass it to ExpDebugUtil's error callback, but
 * only while sentry reporting is switched on.
 */
package com.lorvodex.abtest.util

import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.BusinessType
import com.lorvodex.xhs.log.XHSLog

object ABLog {

    @JvmStatic
    fun logInfo(msg: String) {
        if (PatchProxy.proxyVoid1Para(msg, null, ABLog::class.java, 45281)) return
        XHSLog.debug(BusinessType.COMMON_LOG, "ABLog >>> ", msg)
    }

    @JvmStatic
    fun logInfoWithTag(tag: String, msg: String) {
        if (PatchProxy.proxyVoid2Para(tag, msg, null, ABLog::class.java, 45279)) return
        XHSLog.debug(BusinessType.COMMON_LOG, "ABLog >>> $tag", msg)
    }

    @JvmStatic
    fun logErrorMessage(msg: String) {
        if (PatchProxy.proxyVoid1Para(msg, null, ABLog::class.java, 45284)) return
        XHSLog.error(BusinessType.COMMON_LOG, "ABLog >>> ", msg)
    }

    @JvmStatic
    fun logError(msg: String, exception: Throwable) {
        if (PatchProxy.proxyVoid2Para(msg, exception, null, ABLog::class.java, 45285)) return
        XHSLog.errorWithThrowable(BusinessType.COMMON_LOG, "ABLog >>> ", msg, exception)

        // Forwarding happens after the local log line is written, and a null callback is skipped
        // silently.
        if (ExpDebugUtil.isSentryEnabled()) {
            ExpDebugUtil.getErrorCallback()?.onError("ABLog >>> ", msg, exception)
        }
    }

    @JvmStatic
    fun logErrorWithTag(tag: String, msg: String) {
        if (PatchProxy.proxyVoid2Para(tag, msg, null, ABLog::class.java, 45288)) return
        XHSLog.error(BusinessType.COMMON_LOG, "ABLog >>> $tag", msg)
    }

    @JvmStatic
    fun logException(exception: Throwable) {
        if (PatchProxy.proxyVoid1Para(exception, null, ABLog::class.java, 45289)) return
        XHSLog.errorThrowable(BusinessType.COMMON_LOG, "ABLog >>> ", exception)

        if (ExpDebugUtil.isSentryEnabled()) {
            // Only the throwable is known here, so a null tag and an empty message are passed.
            ExpDebugUtil.getErrorCallback()?.onError(null, "", exception)
        }
    }

    @JvmStatic
    fun logOutputWithTag(tag: String, msg: String) {
        if (PatchProxy.proxyVoid2Para(tag, msg, null, ABLog::class.java, 45295)) return
        XHSLog.info(BusinessType.COMMON_LOG, "ABLog >>> $tag", msg)
    }
}
