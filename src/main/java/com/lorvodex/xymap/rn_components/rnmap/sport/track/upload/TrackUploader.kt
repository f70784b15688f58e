/*
 * Watches gather-status changes on a TrackState, cuts its collected points into batches of up to
 * 500 and feeds them to a TrackUploadQueue. packedIndex marks how many points are already packed.
 * updateDataSize triggers packing as points grow, while PAUSE and STOP pack the remainder. STOP
 * also marks the queue stopped, so the finish callback wired at START reports settlement info
 * through ITrackUploadCallback. INIT resets the counters and discards the queue.
 */
package com.lorvodex.xymap.rn_components.rnmap.sport.track.upload

import com.lorvodex.xymap.rn_components.rnmap.sport.track.TrackLog
import com.lorvodex.xymap.rn_components.rnmap.sport.track.client.TrackGatherStatusObserver
import com.lorvodex.xymap.rn_components.rnmap.sport.track.model.RedMapPoint
import com.lorvodex.xymap.rn_components.rnmap.sport.track.model.TrackGatherStatus
import com.lorvodex.xymap.rn_components.rnmap.sport.track.model.TrackState
import com.lorvodex.xymap.service.TrackUploadService
import com.lorvodex.xymap.service.DalraRenBatch
import com.lorvodex.xymap.service.DalraRenPoint

// Upload adapter: monitor points and packaging, delegate uploads to queue.
internal class TrackUploader(
    private val callback: ITrackUploadCallback,
    private val currentState: TrackState,
    uploadService: TrackUploadService
) : TrackGatherStatusObserver {

    private val uploadQueue: TrackUploadQueue = TrackUploadQueue(uploadService)
    /**
     * Count of points from currentState already put into batches; doPack reads subPointsFrom this
     * index and advances it by each packed page.
     */
    private var packedIndex = 0
    private var batchId = 1
    /**
     * Guards checkUpload against re-entry while a pack is running.
     */
    private var checking = false
    private var uploadEnabled = true

    init {
        currentState.addObserver(this)
    }

    override fun onGatherStatus(status: TrackGatherStatus) {
        TrackLog.logInfo("TrackUploader onStatusChange() -->>  $status")
        when (status) {
            TrackGatherStatus.INIT -> prepare()
            TrackGatherStatus.START -> {
                uploadQueue.uploadFinishCallback = {
                    TrackLog.logInfo("TrackUploader onUploadFinish()")
                    doEndTrack()
                }
                uploadQueue.start()
            }
            TrackGatherStatus.PAUSE -> doPack(true)
            TrackGatherStatus.STOP -> {
                // Once the queue is stopped, by an earlier STOP or by destroy, settlement is
                // reported at once without waiting for uploads.
                if (uploadQueue.isStopped()) {
                    doEndTrack()
                } else {
                    // Packs every remaining point, short pages included, before marking the queue
                    // stopped, because addBatch drops batches after the mark.
                    doPack(true)
                    uploadQueue.markStopped()
                }
            }
            else -> {}
        }
    }

    fun updateDataSize(size: Int) {
        dataSize = size
        checkUpload(size)
    }

    fun setUploadEnabled(enabled: Boolean) {
        uploadEnabled = enabled
        checkUpload(dataSize)
    }

    fun destroy() {
        TrackLog.logInfo("TrackUploader destroy()")
        uploadQueue.stop()
    }

    private var dataSize = 0

    private fun checkUpload(size: Int) {
        if (!uploadEnabled || checking) return

        TrackLog.logInfo("TrackUploader checkUpload() -->> size:$size, unpack:${size - packedIndex}, queueEmpty:${uploadQueue.isQueueEmpty()}")
        checking = true
        // Packs when at least 20 points are unpacked and the queue is idle, or when 500 have built
        // up regardless of the queue; for example, 30 unpacked points with a busy queue wait.
        when {
            (size - packedIndex >= 20 && uploadQueue.isQueueEmpty()) -> doPack()
            (size - packedIndex >= UPLOAD_POINT_LIMIT) -> doPack()
        }
        checking = false
    }

    private fun doPack(packAll: Boolean = false) {
        val remain = currentState.subPointsFrom(packedIndex)
        val remainSize = remain.size
        TrackLog.logInfo("TrackUploader doPack() 开始 -->> packedIndex=${packedIndex}，当前未打包数量:$remainSize，packAll:$packAll")
        // Ceiling division: 1050 remaining points give 3 pages of 500, 500 and 50.
        val pageTotal = when {
            remainSize % UPLOAD_POINT_LIMIT == 0 -> (remainSize / UPLOAD_POINT_LIMIT)
            else -> (remainSize / UPLOAD_POINT_LIMIT + 1)
        }

        (0 until pageTotal).forEach { pageIndex ->
            val begin = pageIndex * UPLOAD_POINT_LIMIT
            val end = (begin + UPLOAD_POINT_LIMIT).coerceAtMost(remainSize)
            val points = remain.subList(begin, end)
            // Only the last page can be short. Without packAll, a page under 20 points is left for
            // later, and an empty page is never packed; so 1010 points pack 1000 and leave 10
            // unpacked.
            if (points.size < 20 && (!packAll || points.isEmpty())) {
                TrackLog.logInfo("TrackUploader 第${pageIndex + 1}页数量:${points.size}，不足20，跳过打包")
            } else {
                TrackLog.logInfo("TrackUploader 第${batchId}次打包，第${pageIndex + 1}页，[$begin,${end -1}]")
                val batch = packBatch(points)
                uploadQueue.addBatch(batch)
                // Advances only for packed pages, so skipped points are picked up from the same
                // index next time.
                packedIndex += points.size
            }
        }
        TrackLog.logInfo("TrackUploader doPack() 完成 -->> packedIndex=${packedIndex}")
    }

    private fun doEndTrack() {
        TrackLog.logInfo("TrackUploader doEndTrack() -->>  $currentState")
        callback.onSettlementReady(currentState.settlementInfo)
    }

    private fun prepare() {
        TrackLog.logInfo("TrackUploader prepare()")
        packedIndex = 0
        // Clears both queues and cancels the ticks; start at the next START enables them again.
        uploadQueue.stop()
        batchId = 1
        dataSize = 0
        checking = false
    }

    private fun packBatch(points: List<RedMapPoint>): DalraRenBatch {
        // batchId is post-incremented, so the first batch after prepare gets id 1.
        val batch = DalraRenBatch(
            batchId = batchId++,
            trackId = currentState.trackId,
            section = currentState.sectionIndex,
            points = points.map { point ->
                DalraRenPoint(
                    latitude = point.latitude,
                    longitude = point.longitude,
                    timestamp = point.locateTime
                )
            }
        )
        return batch
    }

    companion object {
        // Maximum number of points in one batch
        private const val UPLOAD_POINT_LIMIT = 500
    }
}
