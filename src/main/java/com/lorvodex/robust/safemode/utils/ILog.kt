/*
 * Defines the logging contract for debug messages and for errors with their throwable.
 */
package com.lorvodex.robust.safemode.utils

interface ILog {
    /**
     * log.d
     */
    fun logD(tag: String, msg: String)

    /**
     * log.e
     */
    fun logE(tag: String, msg: String, error: Throwable)
}
