package com.lorvodex.blade.logging

/**
 * Interface for Blade's logging system.
 * The leveled helpers append the throwable's stack trace to the message and route it through [log].
 */
public interface BladeLogger {
    /**
     * Log a message with the specified level and tag.
     *
     * @param level The log level (VERBOSE=0, DEBUG=1, INFO=2, WARNING=3, ERROR=4, FATAL=5)
     * @param tag The log tag
     * @param message The log message
     */
    public fun log(level: Int, tag: String, message: String) {
        // Integers outside 0..5 are not rejected; fromValue maps them to INFO, so a level of 9 is
        // logged as INFO.
        log(LogLevel.fromValue(level), tag, message)
    }

    /**
     * Log a message with the specified LogLevel and tag.
     *
     * @param level The log level
     * @param tag The log tag
     * @param message The log message
     */
    public fun log(level: LogLevel, tag: String, message: String)

    /**
     * Log a message with detailed context information including location and timestamp.
     *
     * @param context The enhanced log context containing additional information
     * @param message The log message
     */
    public fun logWithContext(context: LogContext, message: String)

    /**
     * Log a verbose message.
     *
     * @param tag The log tag
     * @param message The log message
     * @param throwable Optional throwable to include in the log
     */
    public fun verbose(tag: String, message: String, throwable: Throwable?) {
        // The stack trace is joined to the message after a newline, so log() receives one string
        // and never a separate throwable.
        val fullMessage = if (throwable != null) "$message\n${throwable.stackTraceToString()}" else message
        log(LogLevel.VERBOSE, tag, fullMessage)
    }

    /**
     * Log a debug message.
     *
     * @param tag The log tag
     * @param message The log message
     * @param throwable Optional throwable to include in the log
     */
    public fun debug(tag: String, message: String, throwable: Throwable?) {
        val fullMessage = if (throwable != null) "$message\n${throwable.stackTraceToString()}" else message
        log(LogLevel.DEBUG, tag, fullMessage)
    }

    /**
     * Log an info message.
     *
     * @param tag The log tag
     * @param message The log message
     * @param throwable Optional throwable to include in the log
     */
    public fun info(tag: String, message: String, throwable: Throwable? = null) {
        // Only info, warning and error default throwable to null; verbose, debug and fatal need an
        // explicit null.
        val fullMessage = if (throwable != null) "$message\n${throwable.stackTraceToString()}" else message
        log(LogLevel.INFO, tag, fullMessage)
    }

    /**
     * Log a warning message.
     *
     * @param tag The log tag
     * @param message The log message
     * @param throwable Optional throwable to include in the log
     */
    public fun warning(tag: String, message: String, throwable: Throwable? = null) {
        val fullMessage = if (throwable != null) "$message\n${throwable.stackTraceToString()}" else message
        log(LogLevel.WARNING, tag, fullMessage)
    }

    /**
     * Log an error message.
     *
     * @param tag The log tag
     * @param message The log message
     * @param throwable Optional throwable to include in the log
     */
    public fun error(tag: String, message: String, throwable: Throwable? = null) {
        val fullMessage = if (throwable != null) "$message\n${throwable.stackTraceToString()}" else message
        log(LogLevel.ERROR, tag, fullMessage)
    }

    /**
     * Log a fatal message.
     *
     * @param tag The log tag
     * @param message The log message
     * @param throwable Optional throwable to include in the log
     */
    public fun fatal(tag: String, message: String, throwable: Throwable?) {
        // FATAL goes through the same log() path as other levels, so the level alone decides
        // routing and nothing here ends the process.
        val fullMessage = if (throwable != null) "$message\n${throwable.stackTraceToString()}" else message
        log(LogLevel.FATAL, tag, fullMessage)
    }
}
