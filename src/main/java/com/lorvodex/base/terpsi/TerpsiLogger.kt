package com.lorvodex.base.terpsi

object TerpsiLogger {
    /**
     * Reads TerpsiConfig.logger on each call, so by default nothing is logged.
     */
    fun error(tag: String, msg: String) = TerpsiConfig.logger.error(tag, msg)
    fun debug(tag: String, msg: String) = TerpsiConfig.logger.debug(tag, msg)
}
