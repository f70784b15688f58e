/*
 * Routes tracking logs through a replaceable ILogger; the default sends info to Logcat and errors
 * to Sentry's Logcat adapter.
 */
package com.lorvodex.smarttracking.logging

import android.util.Log
import io.sentry.android.core.SentryLogcatAdapter

object TrackerLogger {
    /**
     * Replaceable at runtime; logInfo and logError read it on each call.
     */
    var logger: ILogger = object : ILogger {
        override fun info(tag: String, log: String) {
            Log.i(tag, log)
        }

        override fun error(tag: String, t: Throwable) {
            SentryLogcatAdapter.e(tag, "", t)
        }
    }

    fun logError(tag: String, t: Throwable) {
        logger.error(tag, t)
    }

    fun logInfo(tag: String, log: String) {
        logger.info(tag, log)
    }

     interface ILogger{
        fun info(tag: String, log: String)
        fun error(tag: String, t: Throwable)
    }
}
