/*
 * Declares a logging contract with one method per severity level, plus error and wtf variants that
 * also take a Throwable.
 */
package com.lorvodex.tracker.base

interface ILogger {
    fun d(tag: String, info: String)
    fun i(tag: String, info: String)
    fun w(tag: String, info: String)
    fun e(tag: String, info: String)
    fun e(tag: String, message: String, e: Throwable)
    fun wtf(tag: String, message: String, e: Throwable)
}
