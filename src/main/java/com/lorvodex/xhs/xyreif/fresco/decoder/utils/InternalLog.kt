/*
 * Writes every message at error level: to XHSLog while the shared mutable useXhsLog flag is true,
 * which is the default, and otherwise to SentryLogcatAdapter.
 */
package com.lorvodex.xhs.xyreif.fresco.decoder.utils

import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog
import io.sentry.android.core.SentryLogcatAdapter

object InternalLog {

    /**
     * This is process-wide state, so changing it redirects logging for all callers.
     */
    var useXhsLog = true
    var debugEnabled = true

    @JvmStatic
    fun log(tag: String, msg: String) {
        if (PatchProxy.proxyVoid2Para(tag, msg, null, InternalLog::class.java, 54936)) {
            return
        }
        if (!useXhsLog) {
            SentryLogcatAdapter.e(tag, msg);
        } else {
            XHSLog.errorAppLog(tag, msg)
        }
    }
}
