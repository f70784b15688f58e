package com.lorvodex.download.downloaderv2

/**
 * Result of a resource download: the saved path, the failure, or the progress in percent.
 */
interface IResourceDownloadListenerV2 {
    fun onSuccess(path: String?)

    fun onFail(error: Throwable?)

    fun onProgress(progress: Int)
}
