/*
 * Exposes one process-wide downloader that forwards each call to a single DownloaderImpl. That
 * delegate is built when the object initializes, with DownloadLogImpl for logging and
 * DownloadTrackImpl for event tracking. Every overridden method passes its arguments through
 * unchanged. All methods except the twelve-argument download first let PatchProxy answer and skip
 * the delegate when it reports support.
 */
package com.lorvodex.anim.utils

import androidx.annotation.WorkerThread
import com.lorvodex.download.download.IXYDownloadCallback
import com.lorvodex.download.download.utils.Downloader
import com.lorvodex.download.downloader.database.DownloadModel
import com.lorvodex.download.downloader.request.DownloadPriority
import com.lorvodex.download.downloader.request.DownloadTimeoutLevel
import com.lorvodex.download.downloaderv2.DownloaderImpl
import com.lorvodex.robust.PatchProxy

object XYDownloader : Downloader {

    /**
     * Every caller shares this delegate, so one DownloadTrackImpl holds the start times for all
     * downloads made through this object.
     */
    private val downloaderImpl: Downloader

    init {
        downloaderImpl = DownloaderImpl(DownloadLogImpl(), DownloadTrackImpl())
    }

    override fun download(
            url: String?,
            checkMd5: String?,
            downloadDir: String,
            callback: IXYDownloadCallback?,
            downloadCompletePath: String?,
            priority: DownloadPriority,
            disableHeaderMatch: Boolean
    ): Boolean {
        // All seven arguments are packed into one array in parameter order, together with this
        // object and its class.
        val proxy = PatchProxy.proxy(arrayOf<Any?>(
                url, checkMd5, downloadDir, callback, downloadCompletePath, priority, disableHeaderMatch),
                this, XYDownloader::class.java, 72594)
        return if (proxy.isSupported)
            proxy.result as Boolean
        else downloaderImpl.download(url, checkMd5, downloadDir, callback, downloadCompletePath, priority, disableHeaderMatch)

    }

    /**
     * Goes straight to the delegate with no PatchProxy check. Business tag, timeout level, retry
     * count, resume support and header override are passed through unchanged.
     */
    override fun download(
            url: String?, checkMd5: String?, downloadDir: String, callback: IXYDownloadCallback?,
            downloadCompletePath: String?, priority: DownloadPriority, disableHeaderMatch: Boolean, biz: String,
            timeoutLevel: DownloadTimeoutLevel, retryCount: Int, supportResume: Boolean, replaceHeader: String?
    ): Boolean = downloaderImpl.download(url, checkMd5, downloadDir, callback, downloadCompletePath, priority,
            disableHeaderMatch, biz, timeoutLevel, retryCount, supportResume, replaceHeader)

    override fun pause(url: String?) {
        if (PatchProxy.proxyVoid1Para(url, this, XYDownloader::class.java, 72597)) {
            return
        }
        downloaderImpl.pause(url)
    }

    override fun resume(url: String?) {
        if (PatchProxy.proxyVoid1Para(url, this, XYDownloader::class.java, 72599)) {
            return
        }
        downloaderImpl.resume(url)
    }

    override fun cancel(url: String?) {
        if (PatchProxy.proxyVoid1Para(url, this, XYDownloader::class.java, 72601)) {
            return
        }
        downloaderImpl.cancel(url)
    }

    /**
     * The WorkerThread annotation marks this method as not meant for the main thread. The proxy's
     * result is cast to the list type without a check.
     */
    @WorkerThread
    override fun searchDownloadInfo(downloadUrl: String?): List<DownloadModel> {
        val proxy = PatchProxy.proxy1Para(downloadUrl, this, XYDownloader::class.java, 72604)
        return if (proxy.isSupported)
            proxy.result as List<DownloadModel>
        else downloaderImpl.searchDownloadInfo(downloadUrl)
    }

}
