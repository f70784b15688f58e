package com.lorvodex.download.downloaderv2.data

/**
 * Requests default to NONE, and the builder never changes it.
 */
enum class BackoffStrategy {
    NONE,                   // 不做处理
    LIMIT,                  // 仅限速
    LIMIT_WHEN_NOT_FOCUS,   // 仅在未聚焦时，才限速
    PAUSE,                  // 暂停当前下载任务
    PAUSE_WHEN_NOT_FOCUS,   // 仅在未聚焦时，才暂停当前下载任务
    CANCEL,                 // 取消当前下载任务
    CANCEL_WHEN_NOT_FOCUS,  // 仅在未聚焦时，才取消当前下载任务
}
