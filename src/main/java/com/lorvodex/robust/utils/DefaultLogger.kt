/*
 * Sends debug messages to android.util.Log and error messages through Sentry's logcat adapter;
 * report keeps the interface's empty default.
 */
package com.lorvodex.robust.utils

public object DefaultLogger : Logger {
    override fun d(tag: String, msg: String) {
        android.util.Log.d(tag, msg)
    }

    override fun e(tag: String, msg: String) {
        io.sentry.android.core.SentryLogcatAdapter.e(tag, msg)
    }

    override fun d(tag: String, msg: String, e: Throwable) {
        android.util.Log.d(tag, msg, e)
    }

    override fun e(tag: String, msg: String, e: Throwable) {
        io.sentry.android.core.SentryLogcatAdapter.e(tag, msg, e)
    }
}
