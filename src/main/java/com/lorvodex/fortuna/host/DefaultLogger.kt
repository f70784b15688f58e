/*
 * Implements ILogger on top of Android logging: debug and info go straight to logcat via Log,
 * while error and warn go through SentryLogcatAdapter. Both error and warn pick the adapter
 * overload that matches whether a throwable was given.
 */
package com.lorvodex.fortuna.host

import android.util.Log
import io.sentry.android.core.SentryLogcatAdapter

/**
 * 默认Logger实现
 *
 * 使用SentryLogcatAdapter：error/warn写入Sentry Breadcrumb + logcat，debug/info仅logcat
 */
class DefaultLogger : ILogger {
    /** 日志输出（无异常） - 仅logcat */
    override fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    // error/warn 统一走 SentryLogcatAdapter，同时写入 Sentry Breadcrumb + logcat
    override fun e(tag: String, msg: String, throwable: Throwable?) {
        // A null throwable takes the two-argument overload, so the adapter is never handed a null
        // throwable.
        if (throwable != null) {
            SentryLogcatAdapter.e(tag, msg, throwable)
        } else {
            SentryLogcatAdapter.e(tag, msg)
        }
    }

    override fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    override fun w(tag: String, msg: String, throwable: Throwable?) {
        // Uses the same null branching as e.
        if (throwable != null) {
            SentryLogcatAdapter.w(tag, msg, throwable)
        } else {
            SentryLogcatAdapter.w(tag, msg)
        }
    }
}
