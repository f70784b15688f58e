/*
 * Callback receiving forwarded log messages and download reports from XyPrefetchLogger.
 */
package com.lorvodex.prefetch.log

interface XyPrefetchLogAgent {
    fun log(level: Int, tag: String, msg: String, throwable: Throwable?)
    fun reportDownload(downloadMonitor: XyPrefetchDownloadMonitor)
}
