/*
 * Sends thread-library log messages to Logcat, the Sentry logcat adapter, or an optional CustomLog
 * sink. For info, warning, error and exception calls, the sink is chosen by whether the app is in
 * the foreground. In the foreground, messages go straight to Logcat or the Sentry adapter. In the
 * background they go to customLog when it is set, and otherwise to the same fallback. Error,
 * exception and cause calls throw a RuntimeException after logging when the app is a debug build.
 */
package com.lorvodex.thread_lib.utils

import android.util.Log
import com.lorvodex.utils.XYUtilsCenter
import io.sentry.android.core.SentryLogcatAdapter

internal object XhsThreadLog {

    /**
     * Set through setCustomLog or directly from Java. While null, every method uses its Logcat or
     * Sentry fallback.
     */
    @JvmField
    var customLog: CustomLog? = null

    fun setCustomLog(log: CustomLog?) {
        customLog = log
    }

    @JvmStatic
    fun logDebug(info: String) {
        // Background debug messages are dropped, not sent to customLog.
        if (XYUtilsCenter.isForeground) {
            Log.d("XhsThread", "$info, thread = ${Thread.currentThread().name}")
        }
    }

    @JvmStatic
    fun logTagged(tag: String, info: String) {
        if (XYUtilsCenter.isForeground) {
            Log.d(tag, "$info, thread = ${Thread.currentThread().name}")
        }
    }

    @JvmStatic
    fun logInfo(info: String) {
        if (XYUtilsCenter.isForeground) {
            Log.i("XhsThread", info)
        } else {
            // The Elvis fallback covers a null customLog.
            customLog?.logInfo(info) ?: Log.i("XhsThread", info)
        }
    }

    @JvmStatic
    fun logWarning(info: String) {
        if (XYUtilsCenter.isForeground) {
            SentryLogcatAdapter.w("XhsThread", info)
        } else {
            // Background warnings reach customLog through its logDebug method.
            customLog?.logDebug(info) ?: SentryLogcatAdapter.w("XhsThread", info)
        }
    }

    @JvmStatic
    fun logError(info: String) {
        if (XYUtilsCenter.isForeground) {
            SentryLogcatAdapter.e("XhsThread", info)
        } else {
            customLog?.logError(info) ?: SentryLogcatAdapter.e("XhsThread", info)
        }

        // Logs first, then throws in a debug app (XYUtilsCenter.isDebugApp), so callers must expect a
        // RuntimeException there.
        if (XYUtilsCenter.isDebugApp) {
            throw RuntimeException(info)
        }
    }

    @JvmStatic
    fun logException(throwable: Throwable) {
        if (XYUtilsCenter.isForeground) {
            // The message is empty because the throwable carries the detail.
            SentryLogcatAdapter.e("XhsThread", "", throwable)
            throwable.printStackTrace()
        } else {
            customLog?.logThrowable(throwable) ?: run {
                SentryLogcatAdapter.e("XhsThread", "", throwable)
                throwable.printStackTrace()
            }
        }
        if (XYUtilsCenter.isDebugApp) {
            // The original throwable is kept as the cause.
            throw RuntimeException(throwable)
        }
    }

    @JvmStatic
    fun logErrorWithCause(info: String, throwable: Throwable) {
        // There is no foreground check here, so customLog takes the message whenever it is set.
        customLog?.logWithThrowable(info, throwable) ?: run {
            SentryLogcatAdapter.e("XhsThread", info, throwable)
            throwable.printStackTrace()
        }
        if (XYUtilsCenter.isDebugApp) {
            throw RuntimeException(info, throwable)
        }
    }
}
