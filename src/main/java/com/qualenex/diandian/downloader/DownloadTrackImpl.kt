package com.qualenex.diandian.downloader

import com.lorvodex.download.downloaderv2.log.DownloadFileInfo
import com.lorvodex.download.downloaderv2.log.DownloadTrack
import com.lorvodex.xhs.log.XHSLog

class DownloadTrackImpl : DownloadTrack() {
    /**
     * Keyed by info.fileUrl, written on start and removed when the download succeeds or fails.
     */
    private val startTimes = mutableMapOf<String, Long>()

    override fun trackDownloadSucceed(info: DownloadFileInfo, downloaderType: String) {
        startTimes.remove(info.fileUrl)?.let { info.elapsedTime = System.currentTimeMillis() - it }
        logEvent("downloadSuccess $info")
    }

    override fun trackDownloadFail(downloadFileInfo: DownloadFileInfo, downloaderType: String) {
        startTimes.remove(downloadFileInfo.fileUrl)?.let { downloadFileInfo.elapsedTime = System.currentTimeMillis() - it }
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
