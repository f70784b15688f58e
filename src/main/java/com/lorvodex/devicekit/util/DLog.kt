/*
 * Sends device-kit error messages to the app logger, prefixing each tag with DeviceKit-.
 */
package com.lorvodex.devicekit.util

import com.lorvodex.xhs.log.BusinessType
import com.lorvodex.xhs.log.XHSLog

object DLog {
    fun logError(tag: String?, msg: String?) {
        XHSLog.error(BusinessType.CAPA_LOG, "DeviceKit-${tag}", msg)
    }
}
