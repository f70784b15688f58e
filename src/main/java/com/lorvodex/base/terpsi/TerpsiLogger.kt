/*
 * Sends error and debug messages to whichever logger TerpsiConfig currently holds.
 */
package com.lorvodex.base.terpsi

object TerpsiLogger {
    fun error(tag: String, msg: String) = TerpsiConfig.logger.error(tag, msg)
    fun debug(id: String, message: String) = TerpsiConfig.logger.debug(id, message)
}
