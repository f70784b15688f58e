/*
 * Every method is a thin static forwarder: it reads the volatile logger once and calls the
 * matching Logger method through a null-safe call, spreading the varargs again. Nothing is
 * buffered, so calls made before setLogger, or after setLogger(null), are dropped and not replayed
 * later.
 */
package com.lorvodex.petal.core.common

/**
 * Log front of the split installer and the dex optimizer. Each call is handed to the logger set
 * with [setLogger] (the plugin manager's PetalSplitLoggerAdaptor writes through PetalLog); while
 * none is set, nothing is written.
 */
object SplitLog {

    /**
     * Implemented by whatever is passed to setLogger. The format methods receive the format and
     * params unformatted, so formatting is left to the implementation, while the Throwable methods
     * get a plain message.
     */
    interface Logger {
        fun logVerbose(mainTag: PetalLogTag.PetalLogMainTag, tag: String?, format: String, vararg params: Any)
        fun logDebug(mainTag: PetalLogTag.PetalLogMainTag, tag: String?, format: String, vararg params: Any)
        fun logInfo(mainTag: PetalLogTag.PetalLogMainTag, tag: String?, format: String, vararg params: Any)
        fun logWarn(mainTag: PetalLogTag.PetalLogMainTag, tag: String?, format: String, vararg params: Any)
        fun logError(mainTag: PetalLogTag.PetalLogMainTag, tag: String?, format: String, vararg params: Any)
        fun printErrStackTrace(
            mainTag: PetalLogTag.PetalLogMainTag,
            tag: String?,
            tr: Throwable?,
            format: String?,
            vararg params: Any
        )
        fun logWarnThrowable(mainTag: PetalLogTag.PetalLogMainTag, tag: String?, msg: String?, throwable: Throwable?)
        fun logErrorThrowable(mainTag: PetalLogTag.PetalLogMainTag, tag: String?, msg: String?, throwable: Throwable?)
    }

    /**
     * Volatile, so a logger set on one thread is used by calls on any other thread that start
     * after the write.
     */
    @Volatile
    private var logger: Logger? = null

    @JvmStatic
    fun setLogger(logger: Logger?) {
        // Passing null turns every later call into a no-op.
        this.logger = logger
    }

    @JvmStatic
    fun verbose(mainTag: PetalLogTag.PetalLogMainTag, tag: String?, format: String, vararg params: Any) {
        logger?.logVerbose(mainTag, tag, format, *params)
    }

    @JvmStatic
    fun debug(mainTag: PetalLogTag.PetalLogMainTag, tag: String?, format: String, vararg params: Any) {
        logger?.logDebug(mainTag, tag, format, *params)
    }

    @JvmStatic
    fun info(mainTag: PetalLogTag.PetalLogMainTag, tag: String?, format: String, vararg params: Any) {
        logger?.logInfo(mainTag, tag, format, *params)
    }

    /** Same as [info]. */
    @JvmStatic
    fun log(mainTag: PetalLogTag.PetalLogMainTag, tag: String?, format: String, vararg params: Any) {
        logger?.logInfo(mainTag, tag, format, *params)
    }

    @JvmStatic
    fun warn(mainTag: PetalLogTag.PetalLogMainTag, tag: String?, format: String, vararg params: Any) {
        logger?.logWarn(mainTag, tag, format, *params)
    }

    /**
     * Kotlin picks this non-vararg overload when the fourth argument is a single Throwable, so
     * warn(mainTag, tag, msg, e) reaches logWarnThrowable and does not treat e as a format
     * parameter.
     */
    @JvmStatic
    fun warn(mainTag: PetalLogTag.PetalLogMainTag, tag: String?, msg: String, throwable: Throwable) {
        logger?.logWarnThrowable(mainTag, tag, msg, throwable)
    }

    @JvmStatic
    fun error(mainTag: PetalLogTag.PetalLogMainTag, tag: String?, format: String, vararg params: Any) {
        logger?.logError(mainTag, tag, format, *params)
    }

    /**
     * The same overload rule as in warn applies: a lone Throwable after the message lands here
     * instead of in the vararg error.
     */
    @JvmStatic
    fun error(mainTag: PetalLogTag.PetalLogMainTag, tag: String?, msg: String, throwable: Throwable) {
        logger?.logErrorThrowable(mainTag, tag, msg, throwable)
    }

    /**
     * Unlike the format methods, both the Throwable and the format may be null; they are passed on
     * unchanged.
     */
    @JvmStatic
    fun printErrStackTrace(
        mainTag: PetalLogTag.PetalLogMainTag,
        tag: String?,
        tr: Throwable?,
        format: String?,
        vararg params: Any
    ) {
        logger?.printErrStackTrace(mainTag, tag, tr, format, *params)
    }
}
