/*
 * Declares the tracking callbacks for a download: connected, start, real task start, success and
 * failure. Cancel defaults to a no-op, and each callback gets the file info and the downloader
 * type.
 */
package com.lorvodex.download.downloaderv2.log

/**
 * @Description 支持外部扩展
 */
abstract class DownloadTrack {
    abstract fun trackConnected(info: DownloadFileInfo, downloaderType: String)

    abstract fun trackDownloadStart(info: DownloadFileInfo, downloaderType: String)

    abstract fun trackDownloadFail(downloadFileInfo: DownloadFileInfo, downloaderType: String)

    abstract fun trackRealStartTask(info: DownloadFileInfo, downloaderType: String)

    abstract fun trackDownloadSucceed(info: DownloadFileInfo, downloaderType: String)

    open fun trackDownloadCancel(info: DownloadFileInfo, downloaderType: String) {

    }
}
