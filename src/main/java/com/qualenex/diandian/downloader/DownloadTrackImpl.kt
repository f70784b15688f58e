package com.qualenex.diandian.downloader

import com.lorvodex.download.downloaderv2.log.DownloadFileInfo
import com.lorvodex.download.downloaderv2.log.DownloadTrack
import com.lorvodex.xhs.log.XHSLog

class DownloadTrackImpl : DownloadTrack() {
    /**
     * Keyed by info.fileUrl, written on start and never removed in this class.
     */
    private val startTimes = mutableMapOf<String, Long>()

    override fun trackDownloadSucceed(info: DownloadFileInfo, downloaderType: String) {
        info.elapsedTime = System.currentTimeMillis()
        logEvent("downloadSuccess $info")
    }

    override fun trackDownloadFail(downloadFileInfo: DownloadFileInfo, downloaderType: String) {
        downloadFileInfo.elapsedTime = System.currentTimeMillis()
        // Only downloadFileInfo.fileCategory is logged on failure, unlike success and start, which log the
        // whole info.
        logEvent("downloadFail ${downloadFileInfo.fileCategory}")
    }

    override fun trackDownloadStart(info: DownloadFileInfo, downloaderType: String) {
        // Repeated starts for the same fileUrl overwrite the earlier time.
        startTimes[info.fileUrl] = System.currentTimeMillis()
        logEvent("downloadStart $info")
    }

    override fun trackConnected(info: DownloadFileInfo, downloaderType: String) {
        logEvent("download connected")
    }

    override fun trackRealStartTask(info: DownloadFileInfo, downloaderType: String) {
        logEvent("download real start")
    }

    fun logEvent(msg: String) {
        XHSLog.infoAppLog("dian-DownloadTrack", msg)
    }

    companion object
}
