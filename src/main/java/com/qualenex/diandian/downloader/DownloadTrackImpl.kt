package com.qualenex.diandian.downloader

import com.lorvodex.download.downloaderv2.log.DownloadFileInfo
import com.lorvodex.download.downloaderv2.log.DownloadTrack
import com.lorvodex.xhs.log.XHSLog

class DownloadTrackImpl : DownloadTrack() {
    /**
     * Keyed by info.f(), written on start and never removed in this class.
     */
    private val startTimes = mutableMapOf<String, Long>()

    override fun e(info: DownloadFileInfo, downloaderType: String) {
        info.l(System.currentTimeMillis())
        logEvent("downloadSuccess $info")
    }

    override fun c(downloadFileInfo: DownloadFileInfo, downloaderType: String) {
        downloadFileInfo.l(System.currentTimeMillis())
        // Only downloadFileInfo.c() is logged on failure, unlike success and start, which log the
        // whole info.
        logEvent("downloadFail ${downloadFileInfo.c()}")
    }

    override fun d(info: DownloadFileInfo, downloaderType: String) {
        // Repeated starts for the same f() overwrite the earlier time.
        startTimes[info.f()] = System.currentTimeMillis()
        logEvent("downloadStart $info")
    }

    override fun a(info: DownloadFileInfo, downloaderType: String) {
        logEvent("download connected")
    }

    override fun f(info: DownloadFileInfo, downloaderType: String) {
        logEvent("download real start")
    }

    fun logEvent(msg: String) {
        XHSLog.p("dian-DownloadTrack", msg)
    }

    companion object
}
