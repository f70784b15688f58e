/*
 * Thin wrapper over XHSLog that prefixes every tag with "XY_MAP::", so this module's logs share
 * one tag namespace.
 */
package com.lorvodex.redmap.basepoimap.utils

import com.lorvodex.xhs.log.XHSLog

object MapLog {
    fun logDebug(tag: String, message: String) {
        XHSLog.debugAppLog("XY_MAP::$tag", message)
    }

    fun logInfo(tag: String, message: String) {
        XHSLog.infoAppLog("XY_MAP::$tag", message)
    }

    fun logWarn(tag: String, message: String) {
        XHSLog.infoAppLog("XY_MAP::$tag", message)
    }

    /**
     * The throwable is optional and passed through unchanged.
     */
    fun logError(tag: String, message: String, error: Throwable? = null) {
        XHSLog.errorAppLogWithThrowable("XY_MAP::$tag", message, error)
    }
}
