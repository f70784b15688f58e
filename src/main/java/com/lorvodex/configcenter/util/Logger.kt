package com.lorvodex.configcenter.util

import com.lorvodex.xhs.log.BusinessType
import com.lorvodex.xhs.log.XHSLog
import kotlin.jvm.JvmStatic

/**
 * Logger 类提供了一系列静态方法，用于记录不同级别的日志信息（错误、调试、信息）。
 * 支持带标签和不带标签的日志记录方式。
 */
object Logger {
    
    // TAG prefix for all logs
    private const val TAG_PREFIX = "ConfigLog >>> "
    
    @JvmStatic
    fun logErrorWithException(tag: String, msg: String, e: Throwable) {
        XHSLog.errorWithThrowable(BusinessType.COMMON_LOG, TAG_PREFIX + tag, msg, e)
        if (ConfigDebugUtil.isValueLogEnabled()) {
            // The callback is reached only while value logging is on, and it receives the prefixed
            // tag.
            ConfigDebugUtil.getErrorCallback()?.onError(TAG_PREFIX + tag, msg, e)
        }
    }

    @JvmStatic
    fun logException(tag: String, e: Throwable) {
        XHSLog.errorThrowable(BusinessType.COMMON_LOG, TAG_PREFIX + tag, e)
        if (ConfigDebugUtil.isValueLogEnabled()) {
            // Unlike logErrorWithException, the callback gets the bare tag without TAG_PREFIX and
            // an empty message.
            ConfigDebugUtil.getErrorCallback()?.onError(tag, "", e)
        }
    }

    /**
     * Log debug message with TAG prefix
     */
    @JvmStatic
    fun logDebug(msg: String) {
        // With no custom tag, the tag is the prefix alone.
        XHSLog.debug(BusinessType.COMMON_LOG, TAG_PREFIX, msg)
    }

    /**
     * Log debug message with custom TAG prefix
     */
    @JvmStatic
    fun logDebugWithTag(tag: String, msg: String) {
        XHSLog.debug(BusinessType.COMMON_LOG, TAG_PREFIX + tag, msg)
    }

    /**
     * Log error message with TAG prefix
     */
    @JvmStatic
    fun logError(msg: String) {
        XHSLog.error(BusinessType.COMMON_LOG, TAG_PREFIX, msg)
    }

    /**
     * Log error message with custom TAG prefix
     */
    @JvmStatic
    fun logErrorWithTag(tag: String, msg: String) {
        XHSLog.error(BusinessType.COMMON_LOG, TAG_PREFIX + tag, msg)
    }

    /**
     * Log warning message with TAG prefix
     */
    @JvmStatic
    fun logWarn(msg: String) {
        // Warnings are written at info level.
        XHSLog.info(BusinessType.COMMON_LOG, TAG_PREFIX, msg)
    }

    /**
     * Log warning message with custom TAG prefix
     */
    @JvmStatic
    fun logWarnWithTag(tag: String, msg: String) {
        XHSLog.info(BusinessType.COMMON_LOG, TAG_PREFIX + tag, msg)
    }

}
