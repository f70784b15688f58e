package com.lorvodex.download.downloader

import android.content.Context
import com.lorvodex.download.downloader.core.Core
import com.lorvodex.download.downloader.internal.ComponentHolder
import com.lorvodex.download.downloader.internal.DownloadRequestQueue
import com.lorvodex.download.downloader.request.DownloadRequest
import com.lorvodex.download.downloader.utils.Utils

/**
 * Entry of the download library: set it up once with initialize, then build requests with
 * download and control them by the task id that enqueue returns.
 */
object PRDownloader {

    @JvmStatic
    internal fun initialize(context: Context, config: PRDownloaderConfig) {
        ComponentHolder.getInstance().init(context, config, null)
        DownloadRequestQueue.warmUp()
    }

    @JvmStatic
    fun download(url: String, dirPath: String, fileName: String): DownloadRequest.Builder =
        DownloadRequest.Builder(url, dirPath, fileName)

    @JvmStatic
    fun pause(taskId: Int) = DownloadRequestQueue.getInstance().pause(taskId)

    @JvmStatic
    fun resume(taskId: Int) = DownloadRequestQueue.getInstance().requeue(taskId)

    @JvmStatic
    fun cancel(taskId: Int) = DownloadRequestQueue.getInstance().cancel(taskId)

    @JvmStatic
    fun cancelByTag(tag: Any) = DownloadRequestQueue.getInstance().cancelByTag(tag)

    @JvmStatic
    fun getRequest(taskId: Int): DownloadRequest? = DownloadRequestQueue.getInstance().getRequest(taskId)

    /**
     * Restarts the waiting requests of this business and source, so they are routed again.
     */
    @JvmStatic
    fun raisePriority(biz: String, source: String) = DownloadRequestQueue.getInstance().restartByBiz(biz, source)

    @JvmStatic
    fun raiseTaskPriority(biz: String, taskId: Int) = DownloadRequestQueue.getInstance().restartById(biz, taskId)

    /**
     * Drops the records (and temp files) of downloads untouched for more than the given days.
     */
    @JvmStatic
    fun cleanUp(days: Int) {
        Core.getInstance().executorSupplier.ioExecutor?.execute {
            val dbHelper = ComponentHolder.getInstance().dbHelper
            val limit = System.currentTimeMillis() - days * 24L * 60 * 60 * 1000
            for (status in Status.values()) {
                dbHelper.getListByStatus(status.value)?.filter { it.lastTime < limit }?.forEach {
                    Utils.deleteTempFile(Utils.buildTempPath(it.directory, it.fileName), it.taskId)
                }
            }
        }
    }
}
