/*
 * Tag-based logging contract, with two overloads that also carry a Throwable; DefaultDotsLogger
 * maps each method to a level of the chat agent log.
 */
package com.lorvodex.dots.log

interface DotsLogger {
    fun d(tag: String, msg: String)

    fun e(tag: String, msg: String)

    fun e(tag: String, msg: String, throwable: Throwable)

    fun i(tag: String, msg: String)

    fun w(tag: String, msg: String)

    fun logThrowable(tag: String, throwable: Throwable)
}
