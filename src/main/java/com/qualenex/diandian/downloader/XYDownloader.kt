/*
 * Exposes one DownloaderImpl, wired to DownloadLogImpl and DownloadTrackImpl, through the
 * Downloader and DownloaderV2 interfaces, and forwards each override to it unchanged. downloadSync
 * turns the callback-based b into a blocking call: it holds the worker thread on a latch until the
 * download completes, fails or is cancelled, then runs the caller's block on the collected
 * SyncDownloadResult.
 */
package com.qualenex.diandian.downloader

import androidx.annotation.WorkerThread
import com.lorvodex.download.download.IXYDownloadCallback
import com.lorvodex.download.download.utils.Downloader
import com.lorvodex.download.downloader.database.DownloadModel
import com.lorvodex.download.downloader.request.DownloadPriority
import com.lorvodex.download.downloaderv2.DownloaderImpl
import com.lorvodex.download.downloaderv2.DownloaderV2
import com.lorvodex.xhsreactnative.resource.SyncDownloadResult
import java.util.concurrent.CountDownLatch

object XYDownloader : Downloader, DownloaderV2 {

    /**
     * Built once with the object, so every caller shares the same log and track instances,
     * including DownloadTrackImpl's start-time map.
     */
    private val downloaderImpl: DownloaderImpl = DownloaderImpl(
        DownloadLogImpl(),
        DownloadTrackImpl()
    )

    @WorkerThread
    override fun a(url: String?): MutableList<DownloadModel> = downloaderImpl.a(url)

    override fun b(
        bizId: String?,
        url: String?,
        downloadDir: String,
        callback: IXYDownloadCallback?,
        customFileName: String?,
        priority: DownloadPriority,
        allowTryMergeWhenResume: Boolean
    ): Boolean = downloaderImpl.b(bizId, url, downloadDir, callback, customFileName, priority, allowTryMergeWhenResume)

    override fun cancel(url: String?) = downloaderImpl.cancel(url)

    override fun c(url: String?) = downloaderImpl.c(url)

    override fun d(bizId: String?) = downloaderImpl.d(bizId)

    @WorkerThread
    inline fun downloadSync(
        bizId: String,
        url: String,
        savePath: String,
        priority: DownloadPriority = DownloadPriority.URGENT,
        tryMergeDownload: Boolean = false,
        crossinline callback: SyncDownloadResult.() -> Unit
    ) {
        // Count of one: whichever of g, i or onCancel fires first releases await, and onStart or
        // b(errorCode) never end the wait.
        val latch = CountDownLatch(1)
        val result = SyncDownloadResult()
        XYDownloader.b(bizId, url, savePath, object : IXYDownloadCallback {
            override fun g(filePath: String?) {
                // A null or empty path still releases the latch, so the caller's block then sees a
                // result with no path set.
                if (!filePath.isNullOrEmpty()) result.d(filePath)
                latch.countDown()
            }

            override fun onStart() = Unit

            override fun b(errorCode: Int) = Unit
            override fun i(error: String?) {
                result.e(Exception(error))
                latch.countDown()
            }

            override fun onCancel() {
                result.c(true)
                latch.countDown()
            }
        }, null, priority, tryMergeDownload)
        // The block runs on this calling thread after await returns, not inside the downloader's
        // callback.
        latch.await()
        result.callback()
    }

}
