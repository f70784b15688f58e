/*
 * Reports finished downloads as network quality samples to RedNQEUtils. recordDownloadStart keeps
 * a start time per task id for v1 requests. onDownloadEnd runs reportMetrics on a background
 * executor, which builds a tag (host, direction, time span) and a metric (bytes, duration) from
 * either the v2 tracker or the stored start time, then clears that start time. v1 samples only get
 * real timings if recordDownloadStart ran first.
 */
package com.lorvodex.download.downloaderv2.nqe

import android.net.Uri
import com.lorvodex.download.downloader.request.DownloadRequest
import com.lorvodex.download.downloaderv2.data.DownloadSuc
import com.lorvodex.rednqe.RedNQEUtils
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.xhs.log.XHSLog
import java.util.concurrent.ConcurrentHashMap

object RedNqeDownloadHelper {

    /**
     * Start times keyed by task id, written by callers and removed in reportMetrics on the
     * executor thread.
     */
    private val downloadStartTimes = ConcurrentHashMap<Int, Long>()

    fun recordDownloadStart(request: DownloadRequest) {
        // Keeps the first start time, so a repeat call for the same task id changes nothing until
        // the entry is removed.
        if (downloadStartTimes.containsKey(request.taskId).not()) {
            downloadStartTimes[request.taskId] = System.currentTimeMillis()
        }
    }

    fun onDownloadEnd(request: DownloadRequest) {
        // The start time entry stays in the map until this task runs.
        LightExecutor.submitNamedFunctionShortIo("downloader_rednqe") {
            reportMetrics(request)
        }
    }

    @TryCatchReviewed
    fun reportMetrics(request: DownloadRequest) {
        // v2 请求
        request.v2Request?.let {
            // 本地已存在文件的请求不上报
            if (it.tracker.downloadSuc == DownloadSuc.SUC_LOCAL_PATH_AND_EXIST) {
                XHSLog.infoAppLog("downloader_rednqe", "v2 request  suc from local existed file, and return !")
                // return@let yields Unit rather than null, so the v1 branch is skipped and the
                // start time is still removed below.
                return@let
            }

            val sampleTag = RedNQEUtils.SampleTag()
            sampleTag.source = RedNQEUtils.SampleSource.OTHER
            sampleTag.protocol = RedNQEUtils.NetworkProtocol.HTTP
            sampleTag.direction = RedNQEUtils.NetworkDirection.DOWNLOAD
            sampleTag.host = (
                try {
                    // A missing or unparsable host becomes an empty string instead of dropping the
                    // sample.
                    Uri.parse(it.url).host ?: ""
                } catch (e: Exception) {
                    XHSLog.errorAppLog(
                        "downloader_rednqe",
                        "v2, getMetrics, parse url host error, url is ${it.url}, e is $e"
                    )
                    ""
                }
            )


            val eventTime = RedNQEUtils.EventTime()
            eventTime.startTime = it.tracker.metrics.taskBegin
            eventTime.endTime = it.tracker.metrics.taskEnd
            eventTime.reportTime = System.currentTimeMillis()
            sampleTag.time = eventTime

            val sampleMetric = RedNQEUtils.SampleMetric()
            sampleMetric.receiveBytes = it.tracker.resourceSize
            // Duration comes from the tracker's own stamps, e.g. begin 1000 and end 1750 give 750.
            sampleMetric.totalDuration = (
                it.tracker.metrics.taskEnd - it.tracker.metrics.taskBegin
            )

            XHSLog.infoAppLog("downloader_rednqe", "v2, getMetrics, tag is $sampleTag, metric  is $sampleMetric")
            RedNQEUtils.addSample(sampleTag, sampleMetric)
        } ?: run {
            // v1 请求
            val startTime = downloadStartTimes[request.taskId] ?: -1L

            // With no recorded start, startTime falls back to -1, and endTime and totalDuration
            // become -1 as well.
            val eventTime = RedNQEUtils.EventTime()
            eventTime.startTime = startTime
            // 没有记录开始时间时 endTime 设置为 -1
            eventTime.endTime = (
                if (startTime != -1L) {
                    System.currentTimeMillis()
                } else -1
            )
            eventTime.reportTime = System.currentTimeMillis()

            val sampleTag = RedNQEUtils.SampleTag()
            sampleTag.source = RedNQEUtils.SampleSource.OTHER
            sampleTag.protocol = RedNQEUtils.NetworkProtocol.HTTP
            sampleTag.direction = RedNQEUtils.NetworkDirection.DOWNLOAD
            sampleTag.host = (
                try {
                    // The host is parsed from request.name, with the same empty-string fallback as
                    // the v2 branch.
                    Uri.parse(request.name).host ?: ""
                } catch (e: Exception) {
                    XHSLog.errorAppLog(
                        "downloader_rednqe",
                        "v1, getMetrics, parse url host error, url is ${request.name}, e is $e"
                    )
                    ""
                }
            )
            sampleTag.time = eventTime

            val sampleMetric = RedNQEUtils.SampleMetric()
            // Uses the request's downloaded byte count rather than a resource size as in v2.
            sampleMetric.receiveBytes = request.downloadedBytes
            sampleMetric.totalDuration = (
                if (startTime != -1L) {
                    // E.g. a start of 5000 and a current time of 5300 give 300.
                    eventTime.endTime - eventTime.startTime
                } else -1
            )

            XHSLog.infoAppLog("downloader_rednqe", "v1, getMetrics, tag is $sampleTag, metric  is $sampleMetric")
            RedNQEUtils.addSample(sampleTag, sampleMetric)
        }
        // Runs after every branch, including the local-file skip, so a later recordDownloadStart
        // for this id starts fresh.
        downloadStartTimes.remove(request.taskId)
    }

}
