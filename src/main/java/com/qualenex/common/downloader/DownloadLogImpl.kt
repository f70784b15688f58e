/*
 * Forwards download-library log messages to XHSLog.infoAppLog under a fixed tag: log hands off to
 * the private xhsLog, and each method returns early when PatchProxy.proxyVoid1Para reports that it
 * handled the call.
 */
package com.qualenex.common.downloader

import com.lorvodex.download.downloaderv2.log.DownloadLog
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog

open class DownloadLogImpl : DownloadLog {
    private val TAG:String = "dian-DownloadLogImpl"
    private fun xhsLog(msg: String) {
        if (PatchProxy.proxyVoid1Para(msg, this, DownloadLogImpl::class.java, 3935)) {
            return
        }
        XHSLog.infoAppLog(TAG, msg)
    }

    override fun log(msg: String) {
        if (PatchProxy.proxyVoid1Para(msg, this, DownloadLogImpl::class.java, 3934)) {
            return
        }
        xhsLog(msg)
    }
}
