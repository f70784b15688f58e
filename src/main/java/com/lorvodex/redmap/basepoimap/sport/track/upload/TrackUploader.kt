/*
 * Batches points from a TrackState into upload packs for a TrackUploadQueue and reports settlement
 * when uploading ends. As a status observer, INIT resets the counters, START arms the queue with
 * an onComplete hook that calls doEndTrack, PAUSE forces out leftover points, and STOP does the
 * same and marks the queue stopped. Between events, setLastSize reports the point count,
 * checkUpload decides whether to pack, and doPack slices the points after packedIndex into pages
 * and advances packedIndex.
 */
package com.lorvodex.redmap.basepoimap.sport.track.upload

import com.lorvodex.redmap.basepoimap.sport.track.TrackLog
import com.lorvodex.redmap.basepoimap.sport.track.client.TrackGatherStatusObserver
import com.lorvodex.redmap.basepoimap.sport.track.model.RedMapPoint
import com.lorvodex.redmap.basepoimap.sport.track.model.TrackGatherStatus
import com.lorvodex.redmap.basepoimap.sport.track.model.TrackState
import kotlin.math.min

/**
 * 将采集到的轨迹点分页打包，交给上传队列
 */
class TrackUploader(private val callback: ITrackUploadCallback, private val trackState: TrackState)
    : TrackGatherStatusObserver {

    fun setLastSize(size: Int) {
        lastSize = size
        checkUpload(size)
    }

    /**
     * 标记结束
     */
    private var packedIndex = 0

    /**
     * 上一次通知的size
     */
    private var lastSize = 0

    /**
     * Re-entry guard, so a nested checkUpload during doPack returns early.
     */
    private var checking = false

    init {
        trackState.addObserver(this)
    }

    private val uploadQueue = TrackUploadQueue()

    private var packSeq = 1

    /**
     * 开关，总开关
     */
    var enabled = true
        set(value) {
            field = value
            // Re-checks with the last reported count, so points that piled up while disabled are
            // packed once enabled again.
            checkUpload(lastSize)
        }

    override fun onStatusChange(status: TrackGatherStatus) {
        TrackLog.logDebug("TrackUploader onStatusChange() -->>  $status")
        when (status) {
            TrackGatherStatus.INIT -> {
                prepare()
            }
            TrackGatherStatus.START -> {
                uploadQueue.onComplete = {
                    TrackLog.logDebug("TrackUploader onUploadFinish()")
                    doEndTrack()
                }
                uploadQueue.start()
            }
            TrackGatherStatus.PAUSE -> {
                //如果轨迹不足20个，无法直接打包上传
                doPack(true)
            }
            TrackGatherStatus.STOP -> {
                //停止事件
                //确保所有未上报的轨迹均已上报
                if (uploadQueue.stopped) {
                    //直接结束
                    doEndTrack()
                } else {
                    doPack(true)
                    // Packing comes first so the final pack is queued before the queue is told
                    // that no more will follow.
                    uploadQueue.markStopped()
                }
            }
            else -> {
            }
        }
    }

    private fun checkUpload(size: Int) {
        if (!enabled) return
        if (checking) return

        TrackLog.logDebug("TrackUploader checkUpload() -->> size:$size, unpack:${size - packedIndex}, queueEmpty:${uploadQueue.isPendingEmpty}")
        checking = true
        // For example, 45 points with packedIndex 20 leave 25 unpacked: they are packed if nothing
        // is pending, and otherwise held until 500 pile up.
        if (size - packedIndex >= 20 && uploadQueue.isPendingEmpty) {
            //打包上传
            doPack()
        } else if (size - packedIndex >= 500) {
            //积压过多轨迹，强制放入发送队列
            doPack()
        }
        checking = false
    }

    /**
     * 释放资源
     */
    fun destroy() {
        TrackLog.logDebug("TrackUploader destroy()")
        uploadQueue.stop()
    }

    private fun doEndTrack() {
        TrackLog.logDebug("TrackUploader doEndTrack() -->>  $trackState")
        callback.onSettled(trackState.settlement)
    }

    private fun doPack(packAll: Boolean = false) {
        val inputList = trackState.getPointsSince(packedIndex)
        val size = inputList.size
        TrackLog.logDebug("TrackUploader doPack() 开始 -->> packedIndex=$packedIndex，当前未打包数量:$size，packAll:$packAll")
        // Ceiling of size / 500; for example, 1030 points give 3 pages: [0,499], [500,999] and
        // [1000,1029].
        val page = if (size % 500 == 0) size / 500 else (size / 500 + 1)
        for (i in 0 until page) {
            val start = i * 500
            val end = (min(start + 500, size)) - 1
            val list = inputList.subList(start, end + 1)
            // Only the last page can hold fewer than 500 points. Below 20 it waits unless packAll
            // is set, and an empty page is never packed. With 1010 points the 10-point tail is
            // skipped.
            if (list.size < 20 && (!packAll || list.isEmpty())) {
                //不强制打包，跳过
                TrackLog.logDebug("TrackUploader 第${i + 1}页数量:${list.size}，不足20，跳过打包")
                continue
            }
            TrackLog.logDebug("TrackUploader 第${packSeq}次打包，第${i + 1}页，[$start,$end]")
            val packed = buildPack(list)
            uploadQueue.addPacked(packed)
            // Only packed pages advance the index, so skipped tail points are read again on the
            // next pack.
            packedIndex += list.size
        }
        TrackLog.logDebug("TrackUploader doPack() 完成 -->> packedIndex=${packedIndex}")
    }

    private fun buildPack(list: List<RedMapPoint>): TrackPacked {
        return TrackPacked(
                packSeq++,
                trackState.trackId,
                trackState.section,
                ArrayList(list)
        )
    }

    /**
     * 准备放方法中，不对外公开
     */
    private fun prepare() {
        TrackLog.logDebug("TrackUploader prepare()")
        packedIndex = 0
        uploadQueue.stop()
        packSeq = 1
        lastSize = 0
        checking = false
    }

    companion object
}
