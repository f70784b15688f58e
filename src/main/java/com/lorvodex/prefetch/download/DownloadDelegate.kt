/*
 * Schedules download tasks over three queues: downloadQueue holds waiting tasks, downloadingQueue
 * running ones, and pendingQueue overflow and conflicting ones. addTask enqueues and calls
 * startDownloads, which moves tasks into downloadingQueue up to downloadingQueueCapacity and runs
 * each on a background thread through submitDownload. When a task ends, onTaskFinished frees its
 * slot and refills downloadQueue from pendingQueue, and startDownloads runs again. Queue changes
 * happen inside synchronized(this) blocks.
 */
package com.lorvodex.prefetch.download

import android.util.Log
import com.lorvodex.prefetch.log.XyPrefetchLogLevel
import com.lorvodex.prefetch.log.XyPrefetchLogger
import com.lorvodex.prefetch.thread.XyPrefetchThreadTool
import java.util.LinkedList
import java.util.Queue

/**
 * 下载队列
 */
class DownloadDelegate(downloadingQueue: Queue<XyPrefetchDownloadBaseTask>,
                       downloadQueue: Queue<XyPrefetchDownloadBaseTask>,
                       pendingQueue: LinkedList<XyPrefetchDownloadBaseTask>,
                       downloadQueueCapacity: Int,
                       downloadingQueueCapacity: Int,
                       taskMaxRetryTime: Int) {

    val downloadQueue: Queue<XyPrefetchDownloadBaseTask>
    val downloadingQueue: Queue<XyPrefetchDownloadBaseTask>
    val pendingQueue: LinkedList<XyPrefetchDownloadBaseTask>
    val downloadQueueCapacity: Int
    val taskMaxRetryTime: Int
    val downloadingQueueCapacity: Int
    init {
        this.downloadingQueue = downloadingQueue
        this.downloadQueue = downloadQueue
        this.pendingQueue = pendingQueue
        this.downloadQueueCapacity = downloadQueueCapacity
        this.downloadingQueueCapacity = downloadingQueueCapacity
        this.taskMaxRetryTime = taskMaxRetryTime
    }


    /**
     * A task already waiting or running is rejected, but one sitting in pendingQueue is not
     * checked; true is returned even when the task only reaches pendingQueue.
     */
    fun addTask(task: XyPrefetchDownloadBaseTask): Boolean {
        synchronized(this) {
            // 已在队列中的任务不重复添加
            if (downloadQueue.contains(task) || downloadingQueue.contains(task)) {
                return false
            }

            if (!downloadQueue.offer(task)) {
                pendingQueue.offer(task)
            }

            if (getAvailableSlots() > 0) {
                startDownloads()
            }
        }
        return true
    }

    /**
     * Refills downloadQueue from the head of pendingQueue up to downloadQueueCapacity: capacity 5
     * with 3 waiting moves at most 2.
     */
    fun onTaskFinished(finishTask: XyPrefetchDownloadBaseTask) {
        synchronized(this) {
            // 任务完成消耗queue
            downloadingQueue.remove(finishTask)
            // 填充downloadQueue到最大容量
            var space = downloadQueueCapacity - downloadQueue.size
            while(space > 0 && pendingQueue.size > 0) {
                var task = pendingQueue.poll()
                downloadQueue.offer(task)
                space--
            }
        }
    }

    fun startDownloads() {
        synchronized(this) {
            if (getAvailableSlots() == 0) {
                return
            }
            // The range is fixed on entry, so capacity 3 with 1 running starts at most 2 tasks; a
            // task that some running task canReplace goes to the front of pendingQueue and comes
            // back only through onTaskFinished.
            for (i: Int in 1..getAvailableSlots()) {
                var task: XyPrefetchDownloadBaseTask? = null
                while (downloadQueue.size > 0) {
                    task = downloadQueue.poll()

                    // replace check
                    val conflict = downloadingQueue.any {
                        it.canReplace(task!!)
                    }

                    if (conflict) {
                        Log.d("Xyprefetch", "conflict! add to pendingQueue")
                        pendingQueue.offerFirst(task)
                        task = null
                    } else {
                        break
                    }
                }
                if (task != null) {
                    downloadingQueue.offer(task)
                    submitDownload(task)
                }

            }
        }
    }

    /**
     * priority serves as a retry count: onPrepare runs only when it is above 0, and a throw
     * resubmits while priority < taskMaxRetryTime. Starting at 0 with taskMaxRetryTime 2, the task
     * runs at most three times and keeps its downloadingQueue slot throughout.
     */
    fun submitDownload(task: XyPrefetchDownloadBaseTask) {
        XyPrefetchThreadTool.executeAsync {
            try {
                if (task.priority > 0) {
                    task.onPrepare()
                }
                task.execute()
                onTaskFinished(task)
                startDownloads()
            } catch (throwable: Throwable) {
                XyPrefetchLogger.log(XyPrefetchLogLevel.ERROR, "XyPrefetchDownloadQueue",
                        "throwable caught when invoke download", throwable)
                if (task.priority < taskMaxRetryTime) {
                    // 重试：计数加一后重新提交
                    task.priority = task.priority + 1
                    submitDownload(task)
                } else {
                    onTaskFinished(task)
                    startDownloads()
                }

            }
        }
    }

    fun getAvailableSlots(): Int {
        return downloadingQueueCapacity - downloadingQueue.size
    }
}
