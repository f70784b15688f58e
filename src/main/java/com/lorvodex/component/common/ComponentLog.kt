/*
 * Takes log entries from a builder block or direct calls and sends each to one place: the proxy
 * from init when one is set, otherwise logcat under the tag XCOMPONENT. Without a proxy, entries
 * below ERROR are dropped unless init turned debug on. Before any init, debug is false and proxy
 * is null, so only errors reach logcat.
 */
package com.lorvodex.component.common

/**
 * Log of the component frame (router, SPI). Entries go to the [LogProxy] given to [init]; without
 * one they are printed to logcat in debug mode, and errors always.
 */
object ComponentLog {

    private var debug = false

    private var proxy: LogProxy? = null

    /**
     * One log entry, filled by the caller's block.
     */
    class Log {
        /**
         * A block may set only some fields; the rest stay at DEBUG, an empty tag and message, and
         * no throwable.
         */
        @JvmField
        var level: ComponentLogTag.LogLevel = ComponentLogTag.LogLevel.DEBUG
        @JvmField
        var tag: String = ""
        @JvmField
        var message: String = ""
        @JvmField
        var throwable: Throwable? = null

        fun level(level: ComponentLogTag.LogLevel) {
            this.level = level
        }

        fun tag(tag: String) {
            this.tag = tag
        }

        fun message(message: String) {
            this.message = message
        }

        fun setLevel(level: ComponentLogTag.LogLevel) {
            this.level = level
        }

        fun setTag(tag: String) {
            this.tag = tag
        }

        fun setMessage(message: String) {
            this.message = message
        }
    }

    @JvmStatic
    fun init(isDebug: Boolean, logProxy: LogProxy?) {
        debug = isDebug
        proxy = logProxy
    }

    @JvmStatic
    fun log(block: Log.() -> Unit) {
        val log = Log()
        log.block()
        i(log.level, log.tag, log.message, log.throwable)
    }

    @JvmStatic
    fun i(level: ComponentLogTag.LogLevel, tag: String, message: String, throwable: Throwable?) {
        // The proxy is read once into a local, so the null check and the call use the same
        // reference even if init replaces it meanwhile.
        val logProxy = proxy
        if (logProxy != null) {
            // A proxy gets every level whatever debug is, and logcat is then skipped.
            logProxy.log(level, tag, message, throwable)
            return
        }
        if (!debug && level != ComponentLogTag.LogLevel.ERROR) {
            return
        }
        // For example, tag "router" and message "miss" give "[router] miss".
        val text = "[$tag] $message"
        when (level) {
            ComponentLogTag.LogLevel.DEBUG -> android.util.Log.d("XCOMPONENT", text, throwable)
            ComponentLogTag.LogLevel.INFO -> android.util.Log.i("XCOMPONENT", text, throwable)
            ComponentLogTag.LogLevel.WARN -> android.util.Log.w("XCOMPONENT", text, throwable)
            ComponentLogTag.LogLevel.ERROR -> android.util.Log.e("XCOMPONENT", text, throwable)
        }
    }
}
