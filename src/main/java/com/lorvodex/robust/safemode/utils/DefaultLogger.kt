/*
 * Implements ILog by writing debug messages to Android logcat and passing error messages, with
 * their throwable, to Sentry's logcat adapter.
 */
package com.lorvodex.robust.safemode.utils

import android.util.Log
import io.sentry.android.core.SentryLogcatAdapter

class DefaultLogger : ILog {

    override fun logD(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    override fun logE(tag: String, msg: String, error: Throwable) {
        SentryLogcatAdapter.e(tag, msg, error)
    }

}
