package com.lorvodex.component.common

/**
 * Set on [com.lorvodex.component.Config] to receive the component frame's log entries instead of logcat.
 */
interface LogProxy {
    fun log(level: ComponentLogTag.LogLevel, tag: String, message: String, throwable: Throwable?)
}
