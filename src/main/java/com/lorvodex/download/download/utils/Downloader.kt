/*
 * Defines the contract for a downloader keyed by URL. A download starts with an optional MD5 and a
 * target directory, and progress comes back through the callback. The same URL string is then used
 * to pause, resume, cancel or look up stored records.
 */
package com.lorvodex.download.download.utils

import com.lorvodex.download.download.IXYDownloadCallback
import com.lorvodex.download.downloader.database.DownloadModel
import com.lorvodex.download.downloader.request.DownloadPriority
import com.lorvodex.download.downloader.request.DownloadTimeoutLevel

interface Downloader {

    fun download(url: String?,
                 checkMd5: String?,
                 downloadDir: String,
                 callback: IXYDownloadCallback?,
                 downloadCompletePath: String? = "",
                 priority: DownloadPriority = DownloadPriority.DOWNLOAD_NORMAL,
                 disableHeaderMatch: Boolean = false): Boolean

    fun pause(url: String?)

    fun resume(url: String?)

    fun cancel(url: String?)


    /**
     * Extends the first download with a business tag, a timeout level, a retry count of 3 and
     * resume support by default, plus an optional header replacement.
     */
    fun download(url: String?, checkMd5: String?, downloadDir: String, callback: IXYDownloadCallback?, downloadCompletePath: String? = "", priority: DownloadPriority = DownloadPriority.DOWNLOAD_NORMAL, disableHeaderMatch: Boolean = false, biz: String = "", timeoutLevel: DownloadTimeoutLevel = DownloadTimeoutLevel.DEFAULT_10, retryCount: Int = 3, supportResume:Boolean = true, replaceHeader: String? = null): Boolean

    /**
     * Returns the stored DownloadModel records that match the given URL.
     */
    fun searchDownloadInfo(downloadUrl: String?): List<DownloadModel>

}
