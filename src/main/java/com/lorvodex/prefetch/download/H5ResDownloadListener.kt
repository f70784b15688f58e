/*
 * Callbacks for a resource download's start, success, error and cancel, each given the download's
 * XyPrefetchResDownloadInfo; errors also carry the Throwable.
 */
package com.lorvodex.prefetch.download

import com.lorvodex.prefetch.entity.XyPrefetchResDownloadInfo

/**
 * H5资源下载状态监听
 */
interface H5ResDownloadListener {
    fun onDownloadError(downloadInfo: XyPrefetchResDownloadInfo, throwable: Throwable)

    fun onDownloadSuccess(downloadInfo: XyPrefetchResDownloadInfo)

    fun onDownloadCancel(downloadInfo: XyPrefetchResDownloadInfo)

    fun onDownloadStart(downloadInfo: XyPrefetchResDownloadInfo)
}
