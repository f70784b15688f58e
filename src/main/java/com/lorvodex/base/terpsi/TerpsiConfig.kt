package com.lorvodex.base.terpsi

object TerpsiConfig {
    var enabled: Boolean = true
        private set

    /**
     * The debug checks (errorIfDebug, declaration checks) throw while [enabled] is set, as IElement's do.
     */
    fun isDebug(): Boolean = enabled

    /**
     * The default logger discards every message; only this object can replace it.
     */
    var logger: ITerpsiLogger = object : ITerpsiLogger {
        override fun error(tag: String, msg: String) {}
        override fun debug(tag: String, msg: String) {}
    }
        private set
}
