package com.lorvodex.download.downloaderv2.data

/**
 * desc:  下载 track 的状态
 */
enum class DownloadTrackState {
    /**
     * begin() sets TASK_BEGIN; succeed and failWith set TASK_SUC and TASK_ERROR.
     */
    TASK_BEGIN,  // 任务开始
    SCHEDULE_START, // 调度开始
    SCHEDULE_END, // 调度结束
    TASK_CANCEL, // 任务被取消
    TASK_PAUSE, // 任务被暂停
    TASK_SUC, // 任务完成
    TASK_ERROR, // 任务出错
    UNKNOWN,
}
