package com.lorvodex.blade.logging

import android.util.Log

import io.sentry.android.core.SentryLogcatAdapter

/**
 * A minimal default logger implementation that writes to Logcat,
 * routing warnings and above through io.sentry.android.core.SentryLogcatAdapter.
 * This is used when Blade has not been initialized.
 */
public class DefaultBladeLogger : BladeLogger {

    /**
     * There is no else branch, so a level added to LogLevel without a branch here would be dropped
     * silently.
     */
    override fun log(level: LogLevel, tag: String, message: String) {
        if (level == LogLevel.VERBOSE) {
            Log.v(tag, message)
        } else if (level == LogLevel.DEBUG) {
            Log.d(tag, message)
        } else if (level == LogLevel.INFO) {
            Log.i(tag, message)
        } else if (level == LogLevel.WARNING) {
            // WARNING, ERROR and FATAL go through SentryLogcatAdapter, while VERBOSE, DEBUG and
            // INFO go straight to Logcat.
            SentryLogcatAdapter.w(tag, message)
        } else if (level == LogLevel.ERROR) {
            SentryLogcatAdapter.e(tag, message)
        } else if (level == LogLevel.FATAL) {
            SentryLogcatAdapter.wtf(tag, message)
        }
    }

    override fun logWithContext(context: LogContext, message: String) {
        // For example, "boom" becomes "boom\n  at (Main.kt:42, onCreate)\n  [time:1000,
        // thread:7]".
        val enhancedMessage = "$message\n  at ${context.getLocationInfo()}\n  ${context.getTimeThreadInfo()}"
        
        // Use existing log method for consistent routing
        log(context.level, context.tag, enhancedMessage)
    }
}
