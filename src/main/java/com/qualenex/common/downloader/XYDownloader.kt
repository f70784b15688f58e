/*
 * Exposes one process-wide object that implements both the Downloader and DownloaderV2 interfaces
 * by forwarding its calls to a single DownloaderImpl built with DownloadLogImpl and
 * DownloadTrackImpl. The callback-based download overloads, cancel, pause, resume, priority and
 * restrain controls go straight to that instance. downloadSync builds a blocking call on top of
 * the asynchronous download. It registers a callback that fills a SyncDownloadResult and releases
 * a CountDownLatch, then waits on that latch, so the synchronous variants are marked for worker
 * threads.
 */
package com.qualenex.common.downloader

import androidx.annotation.WorkerThread
import com.lorvodex.download.download.IXYDownloadCallback
import com.lorvodex.download.download.utils.Downloader
import com.lorvodex.download.downloader.database.DownloadModel
import com.lorvodex.download.downloader.request.DownloadPriority
import com.lorvodex.download.downloader.request.DownloadTimeoutLevel
import com.lorvodex.download.downloaderv2.DownloaderImpl
import com.lorvodex.download.downloaderv2.DownloaderV2
import com.lorvodex.download.downloaderv2.data.DownloadV2Request
import com.lorvodex.xhsreactnative.resource.SyncDownloadResult
import java.util.concurrent.CountDownLatch

/**
 * 包含 V1（Downloader）和 V2（DownloaderV2）两套下载能力
 */
object XYDownloader : Downloader, DownloaderV2 {

    /**
     * Created once, when the object is first used; all the forwarding below goes to this one
     * instance.
     */
    private val downloader = DownloaderImpl(DownloadLogImpl(), DownloadTrackImpl())

    /**
     * Full V1 entry, and the one downloadSync reaches; it returns the engine's Boolean from
     * DownloaderImpl.download.
     */
    override fun download(
        url: String?,
        fileMD5: String?,
        downloadDir: String,
        callback: IXYDownloadCallback?,
        name: String?,
        priority: DownloadPriority,
        disableHeaderMatch: Boolean,
        biz: String,
        timeoutLevel: DownloadTimeoutLevel,
        maxRetryCount: Int,
        restrain: Boolean,
        replaceHeader: String?
    ): Boolean {
        return downloader.download(
            url,
            fileMD5,
            downloadDir,
            callback,
            name,
            priority,
            disableHeaderMatch,
            biz,
            timeoutLevel,
            maxRetryCount,
            restrain
        )
    }


    /**
     * Blocks the calling thread until the download ends, using an empty biz and
     * DownloadTimeoutLevel.DEFAULT_10.
     */
    @WorkerThread
    fun downloadSync(url: String, fileMD5: String?, downloadDir: String): SyncDownloadResult {
        return downloadSync(url, fileMD5, downloadDir, "", DownloadTimeoutLevel.DEFAULT_10)
    }

    override fun download(
        url: String?,
        fileMD5: String?,
        downloadDir: String,
        callback: IXYDownloadCallback?,
        name: String?,
        priority: DownloadPriority,
        disableHeaderMatch: Boolean
    ): Boolean {
        return downloader.download(
            url,
            fileMD5,
            downloadDir,
            callback,
            name,
            priority,
            disableHeaderMatch
        )
    }


    @WorkerThread
    fun downloadSync(
        url: String,
        fileMD5: String?,
        downloadDir: String,
        downloaderBiz: String,
        timeoutLevel: DownloadTimeoutLevel
    ): SyncDownloadResult {
        // Count of one: whichever of cancel, error or finish arrives first releases the waiting
        // thread, while pause, wait, start and progress leave it blocked.
        val latch = CountDownLatch(1)
        // Filled in on the callback side and read after await returns; the countDown/await pair on
        // the latch makes those writes visible to the waiting thread.
        val syncDownloadResult = SyncDownloadResult()
        // Resolves to the override taking biz and timeoutLevel: name is the empty string, and
        // priority, disableHeaderMatch, maxRetryCount, restrain and replaceHeader take the
        // defaults declared by Downloader.
        download(
            url,
            fileMD5,
            downloadDir,
            object : IXYDownloadCallback {
                override fun onCancel() {
                    syncDownloadResult.success = false
                    // 接收到Cancel的回调后，就让其解除阻塞
                    latch.countDown()
                }

                override fun onError(message: String?) {
                    // Sets only error; success is not changed on this path.
                    syncDownloadResult.error = Exception(message)
                    latch.countDown()
                }

                override fun onFinished(path: String?) {
                    // A null or empty path leaves localPath unset, so such a finish returns a
                    // result with neither localPath nor error set by this callback.
                    if (!path.isNullOrEmpty()) {
                        syncDownloadResult.localPath = path
                    }
                    latch.countDown()
                }

                override fun onPause() {
                    super.onPause()
                }

                override fun onProgress(progress: Int) {
                }

                override fun onProgress(downloaded: Long, total: Long) {
                    super.onProgress(downloaded, total)
                }

                override fun onStart() {
                }

                override fun onWait() {
                    super.onWait()
                }
            },
            "",
            biz = downloaderBiz,
            timeoutLevel = timeoutLevel
        )
        try {
            // On interruption, the interrupt status is restored and the result carries the
            // InterruptedException as its error.
            latch.await()
        } catch (e: InterruptedException) {
            syncDownloadResult.error = e
            Thread.currentThread().interrupt()
        }

        return syncDownloadResult
    }

    /**
     * Not part of the Downloader interface; it routes to downloadWithReplaceHeader so that the
     * given replaceHeader is applied.
     */
    fun download(
        url: String?,
        fileMD5: String?,
        downloadDir: String,
        callback: IXYDownloadCallback?,
        name: String?,
        priority: DownloadPriority,
        disableHeaderMatch: Boolean,
        replaceHeader: String? // 替换下载时候的Headers
    ): Boolean {
        return downloader.downloadWithReplaceHeader(
            url,
            fileMD5,
            downloadDir,
            callback,
            name,
            priority,
            disableHeaderMatch,
            replaceHeader
        )
    }

    /**
     * V2 path: it returns nothing, unlike the V1 overloads that return the engine's Boolean.
     */
    fun download(request: DownloadV2Request) {
        downloader.handleRequestV2(request)
    }

    override fun cancel(url: String?) {
        downloader.cancel(url)
    }

    /**
     * Delegates to cancelResourceTasks, while a single URL goes through cancel above.
     */
    fun cancelAll() {
        downloader.cancelResourceTasks()
    }

    fun getAllTasksCount(): Int {
        return downloader.getTaskCount()
    }

    fun getRunningTasksCount(): Int {
        return downloader.getRunningCount()
    }

    fun isDownloading(url: String?): Boolean {
        return downloader.isDownloading(url)
    }

    override fun pause(url: String?) {
        downloader.pause(url)
    }

    fun raisePriority(biz: String, source: String) {
        downloader.raisePriority(biz, source);
    }

    /**
     * Same engine call as raisePriority, with the URL passed as the second argument.
     */
    fun raiseUrlPriority(biz: String, url: String) {
        downloader.raisePriority(biz, url)
    }

    /**
     * Forwards the three values unchanged, as named arguments, to setRestrain.
     */
    fun restrainDownload(
        restrain: Boolean,
        priority: DownloadPriority,
        rateLimitOfRestrain: Long
    ) {
        downloader.setRestrain(
            isRestrain = restrain,
            priority = priority,
            rateLimitOfRestrain = rateLimitOfRestrain
        );
    }

    override fun resume(url: String?) {
        downloader.resume(url)
    }

    @WorkerThread
    override fun searchDownloadInfo(url: String?): List<DownloadModel> {
        return downloader.searchDownloadInfo(url)
    }

    /**
     * Detaches callbacks matched by both url and downloadDir and returns the engine's Boolean.
     */
    fun unregisterCallback(url: String, downloadDir: String): Boolean {
        return downloader.removeCallbacks(url, downloadDir)
    }
}
