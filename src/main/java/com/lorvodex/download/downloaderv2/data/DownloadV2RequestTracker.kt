/*
 * Holds one request's tracking data: retry count, result, error history, resource info and a
 * Metrics block of millisecond timestamps. Callers drive it through updateState, which runs the
 * matching record method for each DownloadTrackState and then stores that state. recordError adds
 * to the error history and replaces status and errorMsg with the latest error.
 */
package com.lorvodex.download.downloaderv2.data

import com.lorvodex.xhs.net.trace.XhsNetOkhttpTracker

class DownloadV2RequestTracker(v2Request: DownloadV2Request) {
    var retryCount = 0
    var downloadSuc: DownloadSuc = DownloadSuc.SUC_UNKNOWN

    var status = 0
    var url = ""
    var request = v2Request
    var trackState: DownloadTrackState = DownloadTrackState.UNKNOWN
    var errorTrackList = mutableListOf<DownloadError>()
    var errorMsg = ""
    var fileType = "" //文件类型
    var resourceSize = 0L
    var metrics = Metrics()
    var trackId = ""
    var netTracker = XhsNetOkhttpTracker()

    /**
     * 基于状态自动记录
     * Task_begin:任务开始 ； 记录task启动开始时间
     * Schedule_start:任务生成并进行下载调度；记录调度开始时间
     * Schedule_end：记录调度结束时间（只记录首次）
     * Task_pause：不做记录
     * Task_suc/task_error/task_cancel：任务结束；记录任务结束时间
     */
    fun recordTaskBegin() {
        metrics.taskBegin = System.currentTimeMillis()
    }

    fun recordScheduleStart() {
        metrics.scheduledStart = System.currentTimeMillis()
    }

    fun recordScheduleEnd() {
        // Only the first schedule end is kept. -1 means unset, so any later SCHEDULE_END leaves
        // the stored timestamp unchanged.
        if (metrics.scheduledEnd == -1L) {
            metrics.scheduledEnd = System.currentTimeMillis()
        }
    }

    fun onTaskPause() {

    }

    fun recordTaskEnd() {
        metrics.taskEnd = System.currentTimeMillis()
    }

    /**
     * Every error is kept in order in errorTrackList, while status and errorMsg hold only the
     * newest. For example, codes 1 then 2 leave the list as [1, 2] and status as 2.
     */
    fun recordError(errCode: Int, errorMsg: String) {
        errorTrackList.add(DownloadError(errCode, errorMsg))
        this.status = errCode;
        this.errorMsg = errorMsg
    }

    /**
     * Success, cancel and error all stamp taskEnd, and each call overwrites the previous value.
     * Pause and unlisted states record no time but are still stored as trackState.
     */
    fun updateState(state: DownloadTrackState) {
        when(state) {
            DownloadTrackState.TASK_BEGIN -> recordTaskBegin()
            DownloadTrackState.SCHEDULE_START -> recordScheduleStart()
            DownloadTrackState.SCHEDULE_END-> recordScheduleEnd()
            DownloadTrackState.TASK_PAUSE -> onTaskPause()
            DownloadTrackState.TASK_SUC -> recordTaskEnd()
            DownloadTrackState.TASK_CANCEL -> recordTaskEnd()
            DownloadTrackState.TASK_ERROR -> recordTaskEnd()
            else -> {}
        }
        this.trackState = state
    }

    override fun toString(): String {
        return "DownloadV2RequestTracker(" +
                "v2Request=$request, " +
                "url='$url', " +
                "resourceSize=$resourceSize, " +
                "status=$status, " +
                "errorTrackList='$errorTrackList', " +
                "fileType='$fileType', " +
                "metrics=$metrics, " +
                "netTracker=$netTracker, " +
                "trackState = $trackState" +
                " )"
    }

    companion object

    /**
     * -1 marks a timestamp that has not been recorded, so unset times can be told apart from
     * recorded ones.
     */
    class Metrics {
        var taskBegin = -1L // 任务开始时间
        var scheduledStart = -1L // 任务开始调度
        var scheduledEnd = -1L // 任务调度结束
        var taskEnd = -1L // 任务结束时间
        var limitDuration = 0L // 任务积极的限制下载时间

        override fun toString(): String {
            return "Metrics(taskBegin=$taskBegin, scheduledStart=$scheduledStart, scheduledEnd=$scheduledEnd, taskEnd=$taskEnd, limitDuration=$limitDuration)"
        }
    }
}
