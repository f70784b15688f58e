/*
 * Sends each log message to every logger registered per downloader. Keys are weak references, so
 * registering does not keep a downloader alive.
 */
package com.lorvodex.download.downloaderv2.log

import com.lorvodex.download.downloaderv2.DownloaderImpl
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

object DefaultDownloadLog : DownloadLog {
    private val loggers = ConcurrentHashMap<WeakReference<DownloaderImpl>, DownloadLog>()

    override fun log(msg: String) {
        for (entry in loggers) {
            val key = entry.key.get()
            if (key != null) {
                val value = entry.value
                value.log(msg)
            } else {
                // Entries whose downloader has been collected are removed during iteration, which
                // ConcurrentHashMap permits.
                loggers.remove(entry.key)
            }
        }
    }

    fun getLoggers() = loggers
}
