/*
 * Declares a logging contract with info, error, debug and throwable-reporting methods for
 * implementers to supply.
 */
package com.lorvodex.thread_lib.utils

interface CustomLog {
    fun logInfo(info: String)

    fun logError(info: String)

    fun logWithThrowable(info: String, throwable: Throwable)

    fun logThrowable(throwable: Throwable)

    fun logDebug(info: String)
}
