/*
 * Logging contract with separate debug and error levels, each taking a tag and a message.
 */
package com.lorvodex.base.terpsi

interface ITerpsiLogger {
    fun debug(tag: String, msg: String)

    fun error(tag: String, msg: String)
}
