package com.lorvodex.utils.async.analysis.canary

/**
 * Formats stack traces for the canary log.
 */
object ThreadWatcher {

    /**
     * One frame a line, in the order given (innermost call first).
     */
    @JvmStatic
    fun formatStackTrace(stackTrace: Array<StackTraceElement>): String {
        return stackTrace.joinToString("\n") { it.toString() }
    }
}
