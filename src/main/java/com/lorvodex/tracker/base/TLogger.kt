/*
 * Routes tracker logging through a replaceable ILogger held in a static field. Every static helper
 * except wtf prefixes the tag with "Tracker-", while wtf passes the tag through unchanged. The
 * default logger sends debug and info to Android Log and sends warnings and errors to
 * SentryLogcatAdapter. Its wtf has an empty body and records nothing.
 */
package com.lorvodex.tracker.base

import android.util.Log
import io.sentry.android.core.SentryLogcatAdapter

object TLogger {

    @JvmField
    var LOGGER: ILogger = object : ILogger {
        override fun d(tag: String, info: String) {
            Log.d(tag, info)
        }

        override fun i(tag: String, info: String) {
            Log.i(tag, info)
        }

        override fun w(tag: String, info: String) {
            SentryLogcatAdapter.w(tag, info)
        }

        override fun e(tag: String, info: String) {
            SentryLogcatAdapter.e(tag, info)
        }

        override fun e(tag: String, message: String, e: Throwable) {
            SentryLogcatAdapter.e(tag, message, e)
        }

        override fun wtf(tag: String, message: String, e: Throwable) {
        }
    }

    @JvmStatic
    fun debug(tag: String, info: String) {
        LOGGER.d("Tracker-$tag", info)
    }

    @JvmStatic
    fun info(tag: String, info: String) {
        LOGGER.i("Tracker-$tag", info)
    }

    @JvmStatic
    fun warn(tag: String, info: String) {
        LOGGER.w("Tracker-$tag", info)
    }

    @JvmStatic
    fun error(tag: String, info: String) {
        LOGGER.e("Tracker-$tag", info)
    }

    @JvmStatic
    fun errorWithMessage(tag: String, message: String, e: Throwable) {
        LOGGER.e("Tracker-$tag", message, e)
    }

    /**
     * Passes an empty message, so only the throwable carries detail.
     */
    @JvmStatic
    fun errorWithCause(tag: String, e: Throwable) {
        LOGGER.e("Tracker-$tag", "", e)
    }

    @JvmStatic
    fun wtf(tag: String, message: String, e: Throwable) {
        LOGGER.wtf(tag, message, e)
    }
}
