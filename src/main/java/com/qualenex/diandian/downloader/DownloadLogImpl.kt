/*
 * Implements DownloadLog by passing every message, through printLog, to XHSLog.infoAppLog under
 * the fixed tag held in logTag.
 */
package com.qualenex.diandian.downloader

import com.lorvodex.download.downloaderv2.log.DownloadLog
import com.lorvodex.xhs.log.XHSLog

class DownloadLogImpl : DownloadLog {
    private val logTag = "dian-DownloadLogImpl"
    override fun log(msg: String) {
        printLog(msg)
    }

    fun printLog(
        msg: String,
    ) {
        XHSLog.infoAppLog(logTag, msg)
    }
}
