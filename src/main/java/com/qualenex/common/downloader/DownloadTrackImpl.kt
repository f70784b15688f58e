/*
 * Records download lifecycle events and logs each one to XHSLog under TAG. A start call stores the
 * current time for the file URL in downloaderTimeMap. A success or fail call then removes that
 * time and writes the elapsed milliseconds into the DownloadFileInfo before logging, so a start
 * must come before completion for a duration to be set. Connected and real-start events only log a
 * fixed message. Every override first lets PatchProxy take the call and returns early if it does.
 */
package com.qualenex.common.downloader

import com.lorvodex.download.downloaderv2.log.DownloadFileInfo
import com.lorvodex.download.downloaderv2.log.DownloadTrack
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog

open class DownloadTrackImpl : DownloadTrack() {
    companion object {
        const val TAG = "dian-DownloadTrack"
    }

    /**
     * Keyed by fileUrl, so two overlapping downloads of the same URL share one entry, and the
     * later start overwrites the earlier time.
     */
    private val downloaderTimeMap: MutableMap<String, Long> = mutableMapOf() // key : url value : time

    override fun trackDownloadFail(downloadFileInfo: DownloadFileInfo, downloaderType: String) {
        if (PatchProxy.proxyVoid2Para(downloadFileInfo, downloaderType, this, DownloadTrackImpl::class.java, 3977)) {
            return
        }
        // Stores the milliseconds since the start instant recorded in downloaderTimeMap, and drops
        // that entry.
        val startTime = downloaderTimeMap.remove(downloadFileInfo.fileUrl)
        // With no stored start time (never started, or already completed once), elapsedTime is
        // left unchanged.
        if (startTime != null) {
            downloadFileInfo.elapsedTime = System.currentTimeMillis() - startTime
        }
        log("downloadFail ${downloadFileInfo.fileCategory}")
    }

    override fun trackDownloadStart(info: DownloadFileInfo, downloaderType: String) {
        if (PatchProxy.proxyVoid2Para(info, downloaderType, this, DownloadTrackImpl::class.java, 3972)) {
            return
        }
        // For example, a start at 1000 ms and a success at 1450 ms gives elapsedTime 450.
        downloaderTimeMap[info.fileUrl] = System.currentTimeMillis()
        log("downloadStart $info")
    }

    override fun trackDownloadSucceed(info: DownloadFileInfo, downloaderType: String) {
        if (PatchProxy.proxyVoid2Para(info, downloaderType, this, DownloadTrackImpl::class.java, 3974)) {
            return
        }
        // Same as the failure path: the difference in milliseconds from the start time.
        val startTime = downloaderTimeMap.remove(info.fileUrl)
        if (startTime != null) {
            info.elapsedTime = System.currentTimeMillis() - startTime
        }
        log("downloadSuccess $info")
    }

    private fun log(msg: String) {
        if (PatchProxy.proxyVoid1Para(msg, this, DownloadTrackImpl::class.java, 3979)) {
            return
        }
        XHSLog.infoAppLog(TAG, msg)
    }

    override fun trackConnected(info: DownloadFileInfo, downloaderType: String) {
        if (PatchProxy.proxyVoid2Para(info, downloaderType, this, DownloadTrackImpl::class.java, 3975)) {
            return
        }
        log("download connected")
    }

    override fun trackRealStartTask(info: DownloadFileInfo, downloaderType: String) {
        if (PatchProxy.proxyVoid2Para(info, downloaderType, this, DownloadTrackImpl::class.java, 3976)) {
            return
        }
        log("download real start")
    }

}
