/*
 * Maps each DownloadType to the queue that handles it; the exhaustive when fails to compile until
 * a new enum value is mapped.
 */
package com.lorvodex.prefetch.download

/**
 * Description : 下载队列工厂
 */
object DownloadQueueFactory {

    fun getDownloadQueue(downloadType: DownloadType): DownloadQueue {
        return when(downloadType) {
            DownloadType.WEB -> XyPrefetchDownloadQueue
            DownloadType.LOTTIE -> XyPrefetchLottieResDownloadQueue
            DownloadType.HTML_VALIDATE -> HtmlValidateQueue
            DownloadType.JS_CHUNK -> XyJSChunkDownloadQueue
        }
    }
}
