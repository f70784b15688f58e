/*
 * Info logging whose default writes to XHSLog under the CAPA_LOG business type.
 */
package com.lorvodex.uploader.speedtest.log

import com.lorvodex.xhs.log.BusinessType
import com.lorvodex.xhs.log.XHSLog

interface SpeedTestLogger {

    fun i(tag: String, format: String) {
        XHSLog.info(BusinessType.CAPA_LOG, tag, format)
    }
}
