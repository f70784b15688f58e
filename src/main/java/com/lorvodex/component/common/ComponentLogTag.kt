package com.lorvodex.component.common

/**
 * Levels of the component frame's log entries.
 */
object ComponentLogTag {
    enum class LogLevel {
        DEBUG,
        INFO,
        WARN,
        ERROR
    }
}
