/*
 * Contract for a queue that takes download tasks, returning a Boolean.
 */
package com.lorvodex.prefetch.download

/**
 * 下载队列接口
 */
interface DownloadQueue {
    fun offerTask(task: XyPrefetchDownloadBaseTask): Boolean
}
