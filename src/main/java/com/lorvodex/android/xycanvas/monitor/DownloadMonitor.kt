/*
 * Times a download-then-unzip flow for one URL and reports each stage's duration to the tracker
 * registered under "download". create registers a monitor in a shared map keyed by URL and get
 * looks it up. flowStart stamps the start time, flowAdded records a stage and reports the time
 * since the stage before it, and flowEnd reports the total time. Clearing a flow, whether on
 * error, on a stage with no predecessor or at the end, also removes its URL from the shared map.
 */
package com.lorvodex.android.xycanvas.monitor

import android.os.SystemClock
import com.lorvodex.android.xycanvas.XYCanvas
import com.midenor.android.dsl.jsengine.log.Logger
import java.util.concurrent.ConcurrentHashMap

open class DownloadMonitor(
    private val templateId: String,
    private val version: String,
    private val downloadUrl: String
) : Monitor {

    /**
     * Maps each event name to the elapsedRealtime timestamp, in milliseconds, at which it was
     * recorded.
     */
    private val eventMap = mutableMapOf<String, Long>()

    override fun flowStart() {
        // A second start while a flow is still open is ignored, so the first start time is kept.
        if (eventMap.containsKey(DOWNLOAD_START)) {
            Logger.logWarn(TAG) { "downloadUrl $downloadUrl has unfinished flow , this flow not consume" }
            return
        }
        eventMap[DOWNLOAD_START] = SystemClock.elapsedRealtime()
    }

    override fun flowAdded(event: String, errorMessage: String) {
        // Events that arrive before flowStart are dropped.
        if (eventMap[DOWNLOAD_START] == null) {
            return
        }
        val now = SystemClock.elapsedRealtime()
        eventMap[event] = now

        val lastEvent = findLastEvent(event)
        // An event with no predecessor, such as LOAD_ASSET_FAIL, ends the flow without reporting
        // anything.
        if (lastEvent == UNKNOWN) {
            flowClear()
            return
        }

        val lastTime = eventMap[lastEvent]
        // Example: with downloadSuccess at 1200 and zipSuccess at 1500, zipSuccess is reported as
        // 300. If the predecessor was never recorded, nothing is reported, but the flow stays
        // open.
        if (lastTime != null) {
            track(event, now - lastTime, errorMessage)

            if (event == DOWNLOAD_SUCCESS || event == DOWNLOAD_FAILED) {
                // a finished download also reports the start event
                track(DOWNLOAD_START, 0)
            }
        }

        // Any non-empty error ends the flow, so a later flowEnd reports nothing.
        if (errorMessage.isNotEmpty()) {
            flowClear()
        }
    }

    override fun flowEnd() {
        val downloadStart = eventMap[DOWNLOAD_START] ?: return
        track(ALL_SUCCESS, SystemClock.elapsedRealtime() - downloadStart)
        flowClear()
    }

    private fun flowClear() {
        eventMap.clear()
        downloadMonitors.remove(downloadUrl)
    }

    private fun track(
        event: String, duration: Long, errorMessage: String = "",
    ) {
        getTracker()?.trackMonitor(
            templateId, version, downloadUrl, event, duration, errorMessage, 0, 0, ""
        )
    }

    private fun findLastEvent(event: String): String {
        return when (event) {
            DOWNLOAD_SUCCESS, DOWNLOAD_FAILED -> {
                DOWNLOAD_START
            }
            ZIP_SUCCESS, ZIP_FAILED -> {
                DOWNLOAD_SUCCESS
            }
            else -> UNKNOWN
        }
    }

    override fun getTracker(): ApmTracker? {
        return XYCanvas.get().monitorTrackers["download"] as ApmTracker?
    }

    companion object {
        private const val TAG = "DownloadMonitor"

        const val DOWNLOAD_START = "downloadStart"
        const val DOWNLOAD_SUCCESS = "downloadSuccess"
        const val DOWNLOAD_FAILED = "downloadFailed"
        const val ZIP_SUCCESS = "zipSuccess"
        const val ZIP_FAILED = "zipFailed"
        const val ALL_SUCCESS = "allSuccess"
        const val LOAD_ASSET_FAIL = "loadAssetFail"
        const val UNKNOWN = "unKnown"

        /**
         * Shared by all instances, and create overwrites any earlier monitor for the same URL.
         */
        private val downloadMonitors = ConcurrentHashMap<String, DownloadMonitor>()

        fun get(downloadUrl: String): Monitor? {
            return downloadMonitors[downloadUrl]
        }

        fun create(downloadUrl: String, templateId: String, version: String): Monitor {
            val downloadMonitor = DownloadMonitor(templateId, version, downloadUrl)
            downloadMonitors[downloadUrl] = downloadMonitor
            return downloadMonitor
        }
    }
}
