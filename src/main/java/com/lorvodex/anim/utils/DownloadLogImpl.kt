/*
 * Sends download-library log lines to the app logger with business type APP_LOG and the tag
 * "DownloadLog". log only forwards to logMessage, and either step stops early when PatchProxy
 * reports that it handled the call.
 */
package com.lorvodex.anim.utils

import com.lorvodex.download.downloaderv2.log.DownloadLog
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.BusinessType
import com.lorvodex.xhs.log.XHSLog

class DownloadLogImpl : DownloadLog {

    override fun log(msg: String) {
        if (PatchProxy.proxyVoid1Para(msg, this, DownloadLogImpl::class.java, 72453)) {
            return
        }
        logMessage(msg)
    }

    fun logMessage(msg: String) {
        if (PatchProxy.proxyVoid1Para(msg, this, DownloadLogImpl::class.java, 72454)) {
            return
        }
        XHSLog.info(BusinessType.APP_LOG, "DownloadLog", msg)
    }
}
