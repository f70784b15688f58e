/*
 * Sends WebView core log messages at debug, info or error level, either straight to logcat or to
 * the current core's injected API. Each method first lets PatchProxy take the call and returns at
 * once if it does. In debug mode messages go to logcat, with errors passing through Sentry's
 * logcat adapter. Otherwise they are handed to onLogCreated with a numeric level and the
 * throwable.
 */
package com.lorvodex.xywebview.webview.core

import android.util.Log

import com.lorvodex.robust.PatchProxy

import io.sentry.android.core.SentryLogcatAdapter

object WebViewCoreLog {

    private const val WEBVIEW_CORE_LOG = "WEBVIEW_CORE_LOG"

    fun d(message: String) {
        if (PatchProxy.proxyVoid1Para(message, this, WebViewCoreLog::class.java, 35211)) {
            return
        }
        // debugMode is read on every call, so changing it affects the next message; when core() or
        // injectAPI is null, the message is dropped.
        if (WebViewCoreContext.debugMode) {
            Log.d(WEBVIEW_CORE_LOG, message)
        } else {
            // Log levels reported to the injected API: 1 = debug, 2 = info, 3 = error
            WebViewCoreContext.core()?.injectAPI?.onLogCreated(
                WEBVIEW_CORE_LOG,
                1,
                message,
                null
            )
        }
    }

    fun i(message: String) {
        if (PatchProxy.proxyVoid1Para(message, this, WebViewCoreLog::class.java, 35213)) {
            return
        }
        if (WebViewCoreContext.debugMode) {
            Log.i(WEBVIEW_CORE_LOG, message)
        } else {
            WebViewCoreContext.core()?.injectAPI?.onLogCreated(
                WEBVIEW_CORE_LOG,
                2,
                message,
                null
            )
        }
    }

    fun e(message: String, t: Throwable?) {
        if (PatchProxy.proxyVoid2Para(message, t, this, WebViewCoreLog::class.java, 35215)) {
            return
        }
        if (WebViewCoreContext.debugMode) {
            SentryLogcatAdapter.e(WEBVIEW_CORE_LOG, message, t)
        } else {
            WebViewCoreContext.core()?.injectAPI?.onLogCreated(
                WEBVIEW_CORE_LOG,
                3,
                message,
                t
            )
        }
    }
}
