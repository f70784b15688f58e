/*
 * Routes cache log lines to logcat: debug lines only when XYUtilsCenter.isDebug is set, info lines
 * always, and errors through Sentry's logcat adapter; the untagged variants share one fixed tag.
 */
package com.elvatix.diskcache.utils

import android.util.Log
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.core.AppUtils
import io.sentry.android.core.SentryLogcatAdapter

object DiskCacheLog {
    @JvmStatic
    fun logDebugWithTag(tag: String, info: String?) {
        if (XYUtilsCenter.isDebug) {
            // A null info is logged as the text "null".
            Log.d(tag, info.toString())
        }
    }

    @JvmStatic
    fun logDebug(info: String?) {
        logDebugWithTag("XhsDiskManager", info)
    }

    @JvmStatic
    fun logSentryError(info: String?) {
        SentryLogcatAdapter.e("XhsDiskManager", "------------------------------------------------, $info")
    }

    @JvmStatic
    fun logInfo(info: String?) {
        logInfoWithTag("XhsDiskManager", info)
    }

    @JvmStatic
    fun logInfoWithTag(tag: String, info: String?) {
        Log.i(tag, info.toString())
    }

    @JvmField
    val releaseMode = !AppUtils.isAppDebug()
}
