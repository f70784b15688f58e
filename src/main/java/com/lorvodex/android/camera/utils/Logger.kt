/*
 * Wraps XHSLog so every call goes out under BusinessType.COMMON_LOG with the caller's tag, message
 * and optional throwable, and each method forwards to one fixed XHSLog method.
 */
package com.lorvodex.android.camera.utils

import com.lorvodex.xhs.log.BusinessType
import com.lorvodex.xhs.log.XHSLog

object Logger {

    fun logDebug(tag: String, msg: String, throwable: Throwable? = null) {
        XHSLog.debugWithThrowable(BusinessType.COMMON_LOG, tag, msg, throwable)
    }

    fun logInfo(tag: String, msg: String, throwable: Throwable? = null) {
        XHSLog.debugWithThrowable(BusinessType.COMMON_LOG, tag, msg, throwable)
    }

    fun logWarn(tag: String, msg: String, throwable: Throwable? = null) {
        XHSLog.errorWithThrowable(BusinessType.COMMON_LOG, tag, msg, throwable)
    }

    fun logError(tag: String, msg: String, throwable: Throwable? = null) {
        XHSLog.infoWithThrowable(BusinessType.COMMON_LOG, tag, msg, throwable)
    }

    /**
     * Logs only a throwable, with the fixed message camera_, through the error method.
     */
    fun logCameraTag(tag: String, throwable: Throwable?) {
        XHSLog.errorWithThrowable(BusinessType.COMMON_LOG, tag, "camera_", throwable)
    }

    fun logVerbose(tag: String, msg: String, throwable: Throwable? = null) {
        XHSLog.warnWithThrowable(BusinessType.COMMON_LOG, tag, msg, throwable)
    }

}
