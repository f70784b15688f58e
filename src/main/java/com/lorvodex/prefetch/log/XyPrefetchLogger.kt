/*
 * Routes prefetch log messages to logcat when the runtime config enables debug, and forwards every
 * message and download report to the configured logAgent.
 */
package com.lorvodex.prefetch.log

import android.util.Log
import com.lorvodex.prefetch.external.XyPrefetchRuntime
import com.lorvodex.robust.PatchProxy
import io.sentry.android.core.SentryLogcatAdapter

internal object XyPrefetchLogger {

    fun log(level: XyPrefetchLogLevel, tag: String, msg: String, t: Throwable? = null) {
        if (PatchProxy.proxyVoid4Para(level, tag, msg, t, this, XyPrefetchLogger::class.java, 69975)) {
            return
        }
        // Local printing depends on debug. DEBUG and INFO go to android Log, WARN and ERROR go
        // through SentryLogcatAdapter, and only ERROR passes the throwable. DOWNLOAD_RESULT and
        // SPACE_CLEAN print nothing here.
        if (XyPrefetchRuntime.config?.debug == true) {
            val content = "[$tag]${msg}"
            if (level == XyPrefetchLogLevel.DEBUG) {
                Log.d("[XyPrefetch]", content);
            } else if (level == XyPrefetchLogLevel.INFO) {
                Log.i("[XyPrefetch]", content);
            } else if (level == XyPrefetchLogLevel.WARN) {
                SentryLogcatAdapter.w("[XyPrefetch]", content);
            } else if (level == XyPrefetchLogLevel.ERROR) {
                SentryLogcatAdapter.e("[XyPrefetch]", content, t)
            }
        }
        // Runs regardless of the debug flag and passes levelInt rather than the enum; nothing
        // happens when config or logAgent is null.
        XyPrefetchRuntime.config?.logAgent?.log(level.levelInt, tag, msg, t)
    }

    fun reportDownload(downloadMonitor: XyPrefetchDownloadMonitor) {
        if (PatchProxy.proxyVoid1Para(downloadMonitor, this, XyPrefetchLogger::class.java, 69976)) {
            return
        }
        XyPrefetchRuntime.config?.logAgent?.reportDownload(downloadMonitor)
    }
}
