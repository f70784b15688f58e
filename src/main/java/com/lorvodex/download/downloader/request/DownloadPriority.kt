/*
 * Maps four download priority levels to integers, from 10 down to 0.
 */
package com.lorvodex.download.downloader.request

enum class DownloadPriority(val priority: Int) {
    DOWNLOAD_FOREGROUND(10),
    DOWNLOAD_URGENT(7),
    DOWNLOAD_NORMAL(5),
    DOWNLOAD_BACKGROUND(0);
}
