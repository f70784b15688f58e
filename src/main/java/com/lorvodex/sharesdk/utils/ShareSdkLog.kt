/*
 * Forwards share SDK debug messages and throwables to XHSLog. Both use the common log business
 * type and the fixed tag "ShareSdkLog".
 */
package com.lorvodex.sharesdk.utils

import com.lorvodex.xhs.log.BusinessType
import com.lorvodex.xhs.log.XHSLog

class ShareSdkLog {
    companion object {
        @JvmStatic
        fun logMessage(msg: String) {
            XHSLog.debug(BusinessType.COMMON_LOG, "ShareSdkLog", msg)
        }

        @JvmStatic
        fun logError(e: Throwable) {
            XHSLog.errorThrowable(BusinessType.COMMON_LOG, "ShareSdkLog", e)
        }

        /**
         * Both log methods are static, so callers do not need this object to log.
         */
        @JvmField
        val instance = ShareSdkLog()
    }
}
