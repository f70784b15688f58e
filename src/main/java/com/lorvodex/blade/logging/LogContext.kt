package com.lorvodex.blade.logging

/**
 * Enhanced log context containing detailed information about the log call location and metadata.
 * This provides more detailed information including file name, line number, and function name.
 */
public data class LogContext(
    /**
     * The log level
     */
    val level: LogLevel,
    
    /**
     * The log tag
     */
    val tag: String,
    
    /**
     * The file name where the log was called
     */
    val file: String,
    
    /**
     * The line number where the log was called
     */
    val line: Int,
    
    /**
     * The function name where the log was called
     */
    val function: String,
    
    /**
     * The timestamp when the log was called
     */
    val timestamp: Long,
    
    /**
     * The thread ID where the log was called
     */
    val threadId: Long
) {
    public companion object {
        /**
         * Create a LogContext from an integer log level and call site info.
         *
         * @param levelValue The log level as an integer value
         * @param tag The log tag
         * @param file The file name
         * @param line The line number
         * @param function The function name
         * @param timestamp The timestamp
         * @param threadId The thread ID
         * @return A properly initialized LogContext
         */
        @JvmStatic
        public fun create(
            levelValue: Int,
            tag: String,
            file: String,
            line: Int,
            function: String,
            timestamp: Long,
            threadId: Long
        ): LogContext {
            // The integer level goes through fromValue, so any value outside 0..5 becomes INFO
            // rather than failing.
            return LogContext(
                level = LogLevel.fromValue(levelValue),
                tag = tag,
                file = file,
                line = line,
                function = function,
                timestamp = timestamp,
                threadId = threadId
            )
        }
    }
    
    /**
     * Format location information for display purposes.
     */
    public fun getLocationInfo(): String {
        return "($file:$line, $function)"
    }

    /**
     * Format time and thread information for display purposes.
     */
    public fun getTimeThreadInfo(): String {
        // Both numbers are printed raw with no unit or date formatting, so timestamp 1000 and
        // threadId 7 give "[time:1000, thread:7]".
        return "[time:$timestamp, thread:$threadId]"
    }
}
