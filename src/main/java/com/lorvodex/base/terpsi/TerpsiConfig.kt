package com.lorvodex.base.terpsi

object TerpsiConfig {
    var enabled: Boolean = true
        private set

    /**
     * The default logger discards every message; only this object can replace it.
     */
    var logger: ITerpsiLogger = object : ITerpsiLogger {
        override fun error(tag: String, msg: String) {}
        override fun debug(tag: String, msg: String) {}
    }
        private set
}
