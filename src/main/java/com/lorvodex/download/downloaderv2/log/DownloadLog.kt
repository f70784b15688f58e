package com.lorvodex.download.downloaderv2.log

/**
 * Where a downloader writes its log lines.
 */
interface DownloadLog {
    fun log(msg: String)
}
