/*
 * Log severities, where levelInt is the number the logger forwards to the agent.
 */
package com.lorvodex.prefetch.log

internal enum class XyPrefetchLogLevel(val levelInt : Int) {
    DEBUG(0),
    INFO(1),
    WARN(2),
    ERROR(3),
    DOWNLOAD_RESULT(4),
    SPACE_CLEAN(5)
}
