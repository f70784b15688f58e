package com.lorvodex.base.terpsi

/**
 * Implementations receive a tag and a message on every call.
 */
interface ITerpsiLogger {
    fun d(tag: String, message: String)

    fun e(tag: String, message: String)
}
