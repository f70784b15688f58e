/*
 * Runs a one-time initialization behind a volatile flag with double-checked locking, so concurrent
 * callers block until the first one finishes. If initialize throws, the flag stays false and the
 * next call retries.
 */
package com.qualenex.diandian.guard

import android.content.Context
import com.lorvodex.xhs.log.XHSLog

abstract class InitGuard(
    val tag: String
) {
    @Volatile
    private var initialized: Boolean = false

    fun ensureInitialized(context: Context) {
        if (initialized) return
        synchronized(this) {
            if (initialized) return
            XHSLog.infoAppLog(tag, "初始化开始")
            initialize(context)
            initialized = true
            XHSLog.infoAppLog(tag, "初始化完成")
        }
    }

    abstract fun initialize(context: Context)

    fun isInitialized(): Boolean = initialized

    fun markInitialized() {
        initialized = true
    }
}
