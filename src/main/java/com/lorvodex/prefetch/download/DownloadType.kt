/*
 * Kinds of download, each sent to its own queue by DownloadQueueFactory.
 */
package com.lorvodex.prefetch.download

/**
 * Description : 下载类型
 */
enum class DownloadType {
    WEB,
    LOTTIE,
    HTML_VALIDATE,
    JS_CHUNK
}
