/*
 * Reports download lifecycle events as APM measurements and log lines. trackDownloadStart records
 * a start time for each file URL. Success and failure stamp endTime on the info. Every event
 * passes through trackByActionNew, which works out size, duration and error code and queues the
 * record on TrackerUtils' async executor. Only the failure path sends an error message. Each
 * method first lets PatchProxy take over the call when it reports support.
 */
package com.lorvodex.anim.utils

import com.lorvodex.download.downloaderv2.log.DownloadFileInfo
import com.lorvodex.download.downloaderv2.log.DownloadTrack
import com.lorvodex.robust.PatchProxy
import com.lorvodex.smarttracking.core.Apm
import com.lorvodex.smarttracking.util.TrackerUtils
import com.lorvodex.xhs.log.BusinessType
import com.lorvodex.xhs.log.XHSLog

class DownloadTrackImpl : DownloadTrack() {

    /**
     * Start times are keyed by file URL and written only in trackDownloadStart; nothing here
     * removes them. A second start for the same URL overwrites the earlier time.
     */
    private val startTimes: MutableMap<String, Long> = LinkedHashMap()

    override fun trackDownloadStart(info: DownloadFileInfo, downloaderType: String) {
        if (PatchProxy.proxyVoid2Para(info, downloaderType, this, DownloadTrackImpl::class.java, 72502)) {
            return
        }
        startTimes[info.fileUrl] = System.currentTimeMillis()
        trackEvent(info, "download_start", downloaderType)
        log("downloadStart " + info.toString())
    }

    override fun trackDownloadSucceed(info: DownloadFileInfo, downloaderType: String) {
        if (PatchProxy.proxyVoid2Para(info, downloaderType, this, DownloadTrackImpl::class.java, 72504)) {
            return
        }
        // endTime has to be stamped before trackEvent, because trackByActionNew subtracts the
        // recorded start from it.
        info.endTime = System.currentTimeMillis()
        trackEvent(info, "download_success", downloaderType)
        log("downloadSuccess " + info.toString())
    }

    override fun trackDownloadFail(downloadFileInfo: DownloadFileInfo, downloaderType: String) {
        if (PatchProxy.proxyVoid2Para(downloadFileInfo, downloaderType, this, DownloadTrackImpl::class.java, 72508)) {
            return
        }
        downloadFileInfo.endTime = System.currentTimeMillis()
        val errorMsg = downloadFileInfo.errorMsg
        // This calls trackByActionNew directly so the error message goes out; trackEvent would
        // send the empty default.
        trackByActionNew(downloadFileInfo, "download_fail", downloaderType, errorMsg)
        log("downloadFail $errorMsg")
    }

    override fun trackConnected(info: DownloadFileInfo, downloaderType: String) {
        if (PatchProxy.proxyVoid2Para(info, downloaderType, this, DownloadTrackImpl::class.java, 72505)) {
            return
        }
        // endTime is not stamped here, so the duration comes from whatever endTime the info
        // already holds.
        trackEvent(info, "download_connected", downloaderType)
        log("download connected")
    }

    override fun trackRealStartTask(info: DownloadFileInfo, downloaderType: String) {
        if (PatchProxy.proxyVoid2Para(info, downloaderType, this, DownloadTrackImpl::class.java, 72507)) {
            return
        }
        trackEvent(info, "download_real_start", downloaderType)
        log("download real start")
    }

    fun trackEvent(info: DownloadFileInfo, action: String, downloaderType: String) {
        if (PatchProxy.proxyVoid3Para(info, action, downloaderType, this, DownloadTrackImpl::class.java, 72509)) {
            return
        }
        trackByActionNew(info, action, downloaderType)
    }

    fun trackByActionNew(info: DownloadFileInfo, action: String, downloaderRealType: String, errorMsg: String = "") {
        if (PatchProxy.proxyVoid4Para(info, action, downloaderRealType, errorMsg, this, DownloadTrackImpl::class.java, 72510)) {
            return
        }
        // Zero or negative sizes are reported as 0.
        val fileSize = if (info.fileSizeKb > 0) info.fileSizeKb.toLong() else 0L
        val startTime = startTimes[info.fileUrl] ?: 0L
        // For example, a start of 1000 and an end of 1450 give 450 ms. An end earlier than the
        // start gives a negative cost, which is sent as 0.
        val costTime = info.endTime - startTime
        // Only report a duration when the start time was recorded
        val latitude = if (costTime > 0 && startTime > 0) costTime else 0L
        val downloaderErrorCodeReal = if (info.errorCode != 0) info.errorCode.toString() else "0"

        // Size, duration and code are computed before the task is queued. The URL and network
        // status are read from info only when the task runs.
        TrackerUtils.executeAsync {
            Apm.obtainBuilder()
                    .setMeasurement("xydownload_event")
                    .configureXydownloadEvent {
                        setEventId(342)
                        setSampleRate(1.0f)
                        setAction(action)
                        setUrl(info.fileUrl)
                        setNetworkStatus(info.networkStatus)
                        setFileSize(fileSize)
                        setErrorMsg(errorMsg)
                        setDownloaderType(downloaderRealType)
                        setErrorCode(downloaderErrorCodeReal)
                        setDuration(latitude)
                    }.sendPb()
        }
    }

    /**
     * Uses business type CAPA_LOG with the tag "DownloadTrack", unlike the APP_LOG type used by
     * DownloadLogImpl.
     */
    fun log(msg: String) {
        if (PatchProxy.proxyVoid1Para(msg, this, DownloadTrackImpl::class.java, 72511)) {
            return
        }
        XHSLog.info(BusinessType.CAPA_LOG, "DownloadTrack", msg)
    }

    companion object
}
