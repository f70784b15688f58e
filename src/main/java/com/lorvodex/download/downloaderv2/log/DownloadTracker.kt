/*
 * Turns downloader lifecycle callbacks into tracking output. Each callback gets a
 * DownloadFileInfo, which is built from the request or, on failure, passed in. It stamps start or
 * end times on the request and forwards the info to every DownloadTrack registered under the same
 * downloader. Every callback except the connected one then sends metrics. Trackers sit in a
 * concurrent map keyed by weak references to DownloaderImpl, so registering does not keep a
 * downloader alive. reportMetrics sends an event at sample rate 1.0, plus a second event only from
 * devices whose hashed bucket falls within the configured sampling bucket.
 */
package com.lorvodex.download.downloaderv2.log

import com.google.common.hash.Hashing
import com.lorvodex.android.apm_core.TrackerApm
import com.lorvodex.android.apm_core.TrackerEventDetail
import com.lorvodex.download.download.utils.DownloaderTools
import com.lorvodex.download.downloader.internal.ComponentHolder
import com.lorvodex.download.downloader.request.DownloadRequest
import com.lorvodex.download.downloader.utils.DownloaderCnyDegradeManager
import com.lorvodex.download.downloaderv2.DownloaderImpl
import com.lorvodex.download.downloaderv2.data.DownloadSuc
import com.lorvodex.download.downloaderv2.data.DownloadV2Request
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.utils.core.DeviceUtils
import com.lorvodex.xhs.log.XHSLog
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

internal object DownloadTracker {

    /**
     * Cached result of getUserBucket, where -1 means not computed yet. Any value above zero is
     * returned as is without rehashing, so later seed or bucket-count changes do not move this
     * device.
     */
    private var userBucket: Int = -1

    /**
     * Maps each registered downloader, held only weakly, to its DownloadTrack. WeakReference keeps
     * identity equality, so an entry is found by comparing referents in a loop, and removal needs
     * the very key instance taken from the map.
     */
    val trackers: ConcurrentHashMap<WeakReference<DownloaderImpl>, DownloadTrack> = ConcurrentHashMap()

    /**
     * Resolved on first access and kept for the process. If the id is empty then,
     * reportSampledMetrics returns early for every later event.
     */
    val cachedDeviceId: String by lazy {
        this.deviceId2()
    }

    /**
     * startTime is stamped here so cost can later come from the request duration. Cost is only
     * nonzero when both times are positive, so a start event whose request has no endTime yet
     * reports 0.
     */
    fun onDownloadStart(downloadRequest: DownloadRequest) {
        val downloadFileInfo = buildFileInfo(downloadRequest)
        downloadRequest.startTime = System.currentTimeMillis()

        trackers.entries.forEach { entry ->
            if (downloadRequest.downloader == entry.key.get()) {
                val downloadTrack = entry.value
                downloadTrack.trackDownloadStart(downloadFileInfo, "downloader_v2")
            } else if (entry.key.get() == null) {
                // Entries whose downloader was collected are dropped as the loop meets them.
                // ConcurrentHashMap's weakly consistent iterator allows this removal during
                // forEach. The other callbacks skip such entries without removing them.
                trackers.remove(entry.key)
            }
        }
        reportMetrics(
            downloadFileInfo,
            ACTION_DOWNLOAD_START,
            request = downloadRequest,
            v2Request = downloadRequest.v2Request
        )
    }

    /**
     * Marks the point the task actually begins, and no time is stamped here. This action reaches
     * only the sampled event, because reportMetrics skips the v2 event for it.
     */
    fun onDownloadRealStart(downloadRequest: DownloadRequest) {
        val downloadFileInfo = buildFileInfo(downloadRequest)
        trackers.entries.forEach { entry ->
            if (downloadRequest.downloader == entry.key.get()) {
                val downloadTrack = entry.value
                downloadTrack.trackRealStartTask(downloadFileInfo, "downloader_v2")
            }
        }
        reportMetrics(
            downloadFileInfo,
            ACTION_DOWNLOAD_REAL_START,
            request = downloadRequest,
            v2Request = downloadRequest.v2Request
        )
    }

    /**
     * Only notifies matching trackers; no metrics are reported for the connected step.
     */
    fun onDownloadConnected(downloadRequest: DownloadRequest) {
        val downloadFileInfo = buildFileInfo(downloadRequest)

        trackers.entries.forEach { entry ->
            if (downloadRequest.downloader == entry.key.get()) {
                val track = entry.value
                track.trackConnected(downloadFileInfo, "downloader_v2")
            }
        }
    }

    /**
     * endTime is set before reporting so the success event's cost can use the request duration.
     * The success action also adds suc_from to both events.
     */
    fun onDownloadSucceed(downloadRequest: DownloadRequest) {
        val downloadFileInfo = buildFileInfo(downloadRequest)
        downloadRequest.endTime = System.currentTimeMillis()

        trackers.entries.forEach { entry ->
            if (entry.key.get() == downloadRequest.downloader) {
                val downloadTrack = entry.value
                downloadTrack.trackDownloadSucceed(downloadFileInfo, "downloader_v2")
            }
        }

        reportMetrics(
            downloadFileInfo,
            ACTION_DOWNLOAD_SUCCEED,
            request = downloadRequest,
            v2Request = downloadRequest.v2Request
        )
    }

    /**
     * Unlike the other callbacks, the caller builds the info, and the matching tracker is found
     * through downloadInfo.downloader rather than the request. With a request, the same fields
     * buildFileInfo sets are copied over, with null strings replaced by an empty string. Without
     * one, the info goes out as given and the sampled event reports priority -1 and cost 0.
     */
    fun onDownloadFail(
        downloadInfo: DownloadFileInfo,
        request: DownloadRequest? = null
    ) {
        if (request != null) {
            request.endTime = System.currentTimeMillis()
            downloadInfo.savePath = request.networkQuality ?: "UNKNOWN"
            // A contentType that is null or the literal string "false" counts as absent. In either
            // case the file type falls back to the extension taken from the request name.
            request.contentType?.takeIf { it != "false" }.let {
                downloadInfo.fileName = it ?: DownloaderTools.getFileExtension(request.name)
            }
            downloadInfo.downloaderType = request.bizName ?: ""
            downloadInfo.timeoutLevel = request.timeoutLevel.ordinal
            downloadInfo.channel = request.displayName ?: ""
            downloadInfo.taskTag = request.description ?: ""
            downloadInfo.sampled = request.foreground
        }
        trackers.entries.forEach { entry ->
            if (entry.key.get() == downloadInfo.downloader) {
                val downloadTrack = entry.value
                downloadTrack.trackDownloadFail(downloadInfo, "downloader_v2")
            }
        }

        // fileCategory is passed as the error message, so failure events carry it in error_msg;
        // every other action sends an empty string.
        reportMetrics(
            downloadInfo,
            ACTION_DOWNLOAD_FAIL,
            downloadInfo.fileCategory,
            request,
            request?.v2Request
        )
    }

    /**
     * endTime is stamped first so cost can be derived, as for success, but no suc_from is added
     * for a cancel.
     */
    fun onDownloadCancel(downloadRequest: DownloadRequest) {
        val downloadFileInfo = buildFileInfo(downloadRequest)
        downloadRequest.endTime = System.currentTimeMillis()

        trackers.entries.forEach { entry ->
            if (entry.key.get() == downloadRequest.downloader) {
                val downloadTrack = entry.value
                downloadTrack.trackDownloadCancel(downloadFileInfo, "downloader_v2")
            }
        }

        reportMetrics(
            downloadFileInfo,
            ACTION_DOWNLOAD_CANCEL,
            request = downloadRequest,
            v2Request = downloadRequest.v2Request
        )
    }

    /**
     * Sends the per-device sampled event. The checks run in order: the global sampling switch, a
     * non-empty device id, then the device bucket against samplingBucket. Any exception is logged
     * and dropped, so it does not propagate to the download callback.
     */
    private fun reportSampledMetrics(
        info: DownloadFileInfo,
        action: String,
        errorMsg: String,
        request: DownloadRequest?,
        v2Request: DownloadV2Request?
    ) {
        try {
            if (!ComponentHolder.getInstance().isSamplingEnable) {
                return
            }

            if (cachedDeviceId.isEmpty()) {
                XHSLog.debugAppLog(TAG, "useSamplingByDeviceIdReportDownload(), dvcId is empty")
                return
            }

            val priority = request?.priority ?: -1
            val userBucket = getUserBucket(cachedDeviceId)
            // Size is truncated to whole kilobytes, so 1.9 becomes 1, and zero or negative sizes
            // report 0.
            val fileSize: Long = if (info.fileSizeKb > 0) info.fileSizeKb.toLong() else 0
            val startTime = request?.startTime ?: 0
            val endTime = request?.endTime ?: 0
            val lastTime = request?.lastTime ?: 0
            // Durations are only used when both timestamps are positive. realCost likewise needs
            // lastTime, which no callback here stamps.
            val cost = if (startTime > 0 && endTime > 0) {
                request?.duration ?: 0
            } else 0
            val realCost = if (lastTime > 0 && endTime > 0) {
                request?.realDuration ?: 0
            } else 0

            val errorCode = if (info.errorCode != 0) info.errorCode.toString() else "0"

            // Buckets run from 1 to maxBucketCount. With 100 buckets and samplingBucket 10,
            // devices in buckets 1 through 10 report, roughly a tenth of devices. A samplingBucket
            // of 0 or less reports none.
            if (userBucket <= ComponentHolder.getInstance().samplingBucket) {
                val valueTracker = TrackerEventDetail.Builder.newBuilder()
                    .eventName(EVENT_METRICS_DVCID_SAMPLE)
                    .sampleRate(1.0)
                    .putString("action", action)
                    .putString("file_url", info.fileUrl)
                    .putString("file_type", info.fileName)
                    .putLong("file_size", fileSize)
                    .putString("error_msg", errorMsg)
                    .putString("error_code", errorCode)
                    .putLong("cost", cost.toLong())
                    .putLong("realCost", realCost.toLong())
                    .putString("biz", info.downloaderType) // 下载业务类型
                    .putInt("timeoutLevel", info.timeoutLevel)
                    .putString("boostReason", ComponentHolder.getInstance().boostReasonClassName)
                    .putString("source", info.channel)
                    .putInt("priority", priority)
                    .putString("executor_name", info.taskTag)
                    .putString("raise_priority", info.sampled.toString())
                    .putInt("cnyEnabled", DownloaderCnyDegradeManager.getDegradeLevel())

                // dtype tells request kinds apart: it is 0 with no v2 request, otherwise 2 when
                // resume is enabled and 1 when not. biz is written again here with the same value.
                if (v2Request != null) {
                    valueTracker.putString("biz", info.downloaderType)
                    valueTracker.putString("errorCodeV2", v2Request.tracker.status.toString())
                    valueTracker.putString("errorMsgV2", v2Request.tracker.errorMsg)
                    valueTracker.putLong("scheduledStart", v2Request.tracker.metrics.scheduledStart)
                    valueTracker.putLong("scheduledEnd", v2Request.tracker.metrics.scheduledEnd)
                    valueTracker.putInt(
                        "dtype",
                        if (ComponentHolder.getInstance().isResumeEnabled) 2 else 1
                    )
                } else {
                    valueTracker.putInt("dtype", 0)
                }

                // suc_from is added only for the success action; without a v2 request it is fixed
                // to SUC_CLOUD_DOWNLOAD.
                if (isSuccessAction(action)) {
                    if (v2Request != null) {
                        valueTracker.putInt("suc_from", v2Request.tracker.downloadSuc.code)
                    } else {
                        valueTracker.putInt("suc_from", DownloadSuc.SUC_CLOUD_DOWNLOAD.code)
                    }
                }
                TrackerApm.getInstance().trackNativeEvent(valueTracker)
            }
        } catch (e: Exception) {
            XHSLog.errorAppLogWithThrowable(TAG, "useSamplingByDeviceIdReportDownload failed", e)
        }
    }

    /**
     * Sends the v2 event for every action except real start, but only when the business type is
     * non-empty. It has no try/catch of its own, so an exception here propagates out of
     * reportMetrics before the sampled event is sent.
     */
    @TryCatchReviewed
    private fun reportV2Metrics(
        info: DownloadFileInfo,
        action: String,
        errorMsg: String,
        request: DownloadRequest?,
        v2Request: DownloadV2Request?
    ) {
        val fileSize: Long = if (info.fileSizeKb > 0) info.fileSizeKb.toLong() else 0
        val startTime = request?.startTime ?: 0
        val endTime = request?.endTime ?: 0
        val cost = if (startTime > 0 && endTime > 0) {
            request?.duration ?: 0
        } else 0
        val errorCode = if (info.errorCode != 0) info.errorCode.toString() else "0"

        if (info.downloaderType.isNotEmpty()) {// 保证下载的业务类型不为空
            val valueTracker = TrackerEventDetail.Builder.newBuilder()
                .eventName(EVENT_METRICS_V2)
                .sampleRate(1.0)
                .putString("action", action)
                .putString("file_url", info.fileUrl)
                .putString("file_type", info.fileName)
                .putLong("file_size", fileSize)
                .putString("error_msg", errorMsg)
                .putString("error_code", errorCode)
                .putLong("cost", cost.toLong())
                .putString("biz", info.downloaderType) // 下载业务类型
                .putInt("timeoutLevel", info.timeoutLevel)
                .putString("boostName", ComponentHolder.getInstance().boostReasonClassName)

            if (v2Request != null) {
                valueTracker.putString("errorCodeV2", v2Request.tracker.status.toString())
                valueTracker.putString("errorMsgV2", v2Request.tracker.errorMsg)
                valueTracker.putLong("scheduledStart", v2Request.tracker.metrics.scheduledStart)
                valueTracker.putLong("scheduledEnd", v2Request.tracker.metrics.scheduledEnd)
            }

            if (isSuccessAction(action)) {
                if (v2Request != null) {
                    valueTracker.putInt("suc_from", v2Request.tracker.downloadSuc.code)
                } else {
                    valueTracker.putInt("suc_from", DownloadSuc.SUC_CLOUD_DOWNLOAD.code)
                }
            }

            TrackerApm.getInstance().trackNativeEvent(valueTracker)
        }
    }


    /**
     * Central dispatch for both metrics events. The v2 event is sent before the sampled one, and
     * the real-start action goes only to the sampled one.
     */
    private fun reportMetrics(
        info: DownloadFileInfo,
        action: String,
        errorMsg: String = "",
        request: DownloadRequest? = null,
        v2Request: DownloadV2Request? = null
    ) {
        if (action != ACTION_DOWNLOAD_REAL_START) {
            reportV2Metrics(info, action, errorMsg, request, v2Request)
        }
        reportSampledMetrics(info, action, errorMsg, request, v2Request)
    }

    private fun isSuccessAction(action: String): Boolean {
        return ACTION_DOWNLOAD_SUCCEED == action
    }


    // The bucket is computed once and then cached
    private fun getUserBucket(dvcId: String): Int {
        // Only a positive cached value is reused. computeBucket returns at least 1 for a positive
        // bucket count, so one computation suffices.
        if (userBucket > 0) {
            return userBucket
        }

        userBucket = computeBucket(
            dvcId,
            ComponentHolder.getInstance().seed,
            ComponentHolder.getInstance().maxBucketCount
        )
        XHSLog.debugAppLog(
            TAG,
            "getBucketByUserid(), dvcId:" + dvcId +
                    ", seed:" + ComponentHolder.getInstance().seed +
                    ", maxBucketCount:" + ComponentHolder.getInstance().maxBucketCount +
                    ", userBucket:" + userBucket
        )

        return userBucket
    }

    /**
     * Hashes the id with 32-bit MurmurHash3 under the given seed, reads the hash as unsigned and
     * maps it to 1..maxBucketCount. For example, a hash whose int value is -1 becomes 4294967295,
     * which modulo 100 is 95, giving bucket 96. The same id and seed always give the same bucket,
     * and a maxBucketCount of 0 throws ArithmeticException.
     */
    fun computeBucket(paramId: String, seed: Int, maxBucketCount: Int): Int {
        val hasher = Hashing.murmur3_32(seed)
        val hashVal = hasher.hashString(paramId, Charsets.UTF_8)
        val num: Long = toUnsignedLong(hashVal.asInt()) % maxBucketCount

        return num.toInt() + 1
    }

    /**
     * Masks to the low 32 bits so a negative int maps to its unsigned value rather than yielding a
     * negative remainder in computeBucket.
     */
    private fun toUnsignedLong(x: Int): Long {
        return x.toLong() and 0xffffffffL
    }

    /**
     * Reads the app device id and logs it; it is called only through the lazy cachedDeviceId.
     */
    private fun deviceId2(): String {
        val dvcId = DeviceUtils.getAppDeviceId()
        XHSLog.debugAppLog(TAG, "getDeviceId(), dvcId:$dvcId")

        return dvcId
    }

    /**
     * Builds the info for the start, real-start, connected, success and cancel callbacks. It
     * passes the request name and the byte total divided by 1024 as a float.
     */
    private fun buildFileInfo(
        downloadRequest: DownloadRequest,
    ): DownloadFileInfo {
        return DownloadFileInfo(
            downloadRequest.name,
            downloadRequest.totalBytes / 1024f
        ).apply {
            // savePath carries the network quality, or "UNKNOWN" when there is none.
            savePath = downloadRequest.networkQuality ?: "UNKNOWN"
            downloadRequest.contentType?.takeIf { it != "false" }.let {
                fileName = it ?: DownloaderTools.getFileExtension(downloadRequest.name)
            }
            downloaderType = downloadRequest.bizName
            timeoutLevel = downloadRequest.timeoutLevel.ordinal
            channel = downloadRequest.displayName
            taskTag = downloadRequest.description
            // sampled carries the foreground flag, which is reported as raise_priority.
            sampled = downloadRequest.foreground
        }
    }

    private const val TAG = "DownloadTracker"

    /**
     * Event names for the two metrics streams: the device-sampled one and the v2 one.
     */
    private const val EVENT_METRICS_DVCID_SAMPLE = "downloader_inner_metrics_dvcid"
    private const val EVENT_METRICS_V2 = "downloader_inner_metrics_v2"


    /**
     * Values written to the action field. ACTION_DOWNLOAD_SUCCEED also decides whether suc_from is
     * added.
     */
    private const val ACTION_DOWNLOAD_START = "download_start"
    private const val ACTION_DOWNLOAD_REAL_START = "download_real_start"
    private const val ACTION_DOWNLOAD_SUCCEED = "download_success"
    private const val ACTION_DOWNLOAD_FAIL = "download_fail"
    private const val ACTION_DOWNLOAD_CANCEL = "download_cancel"
}
