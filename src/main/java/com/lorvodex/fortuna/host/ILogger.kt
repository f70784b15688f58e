/*
 * Four-level logging contract in which warn and error take an optional throwable that is null by
 * default.
 */
package com.lorvodex.fortuna.host

interface ILogger {
    fun d(tag: String, msg: String)
    fun i(tag: String, msg: String)
    fun w(tag: String, msg: String, throwable: Throwable? = null)
    fun e(tag: String, msg: String, throwable: Throwable? = null)
}
