/*
 * Process-wide holder for the prefetch library's shared state: configuration, a lazily built Gson,
 * header maps, the API proxy, the cache hubs and one shared download listener. The fields are
 * plain mutable properties with no synchronization, and other code sets and reads them through
 * this singleton. The listener logs each download outcome. On success it clears the swift
 * frequency record. Both success and error are reported to the download monitor with nullable
 * fields filled by defaults.
 */
package com.lorvodex.prefetch.external

import android.annotation.SuppressLint
import com.google.gson.Gson
import com.lorvodex.prefetch.cache.SwiftLiteHub
import com.lorvodex.prefetch.cache.XyPrefetchCacheBaseHub
import com.lorvodex.prefetch.download.H5ResDownloadListener
import com.lorvodex.prefetch.entity.XyPrefetchConfig
import com.lorvodex.prefetch.entity.XyPrefetchResDownloadInfo
import com.lorvodex.prefetch.log.XyPrefetchDownloadMonitor
import com.lorvodex.prefetch.log.XyPrefetchLogLevel
import com.lorvodex.prefetch.log.XyPrefetchLogger
import com.lorvodex.prefetch.requester.XyPrefetchApiProxy
import com.lorvodex.prefetch.swift.SwiftCompat

internal object XyPrefetchRuntime {
    @SuppressLint("StaticFieldLeak")
    var config: XyPrefetchConfig? = null
    val gson: Gson by lazy { Gson() }
    /**
     * Starts empty; extra headers are added by other code.
     */
    val extraHeaders = mutableMapOf<String, String>()
    /**
     * Mutable, so entries may be added at runtime; the linked map keeps insertion order.
     */
    val defaultHeaders: MutableMap<String, String> = linkedMapOf(Pair("xy-resource-cache", "1"))
    var apiProxy: XyPrefetchApiProxy? = null
    var swiftLiteHub: SwiftLiteHub? = null
    var primaryCacheHub: XyPrefetchCacheBaseHub? = null
    var secondaryCacheHub: XyPrefetchCacheBaseHub? = null
    var thirdCacheHub: XyPrefetchCacheBaseHub? = null
    /**
     * Built on first access and then reused, so every caller shares one listener instance.
     */
    val h5ResDownloadListener: H5ResDownloadListener by lazy {
        object : H5ResDownloadListener {
            override fun onDownloadSuccess(downloadInfo: XyPrefetchResDownloadInfo) {
                XyPrefetchLogger.log(XyPrefetchLogLevel.INFO, "h5ResDownloadListener", "download ${downloadInfo.url} success!!")
                // The frequency record is cleared before reporting, so the reported record id
                // comes from the same downloadInfo after deletion.
                SwiftCompat.deleteFreqRecord(downloadInfo)
                // A missing baseUrl or scene becomes "unknown" and a missing size becomes -1, so
                // the monitor never receives null for those fields; the error slot is null on
                // success.
                XyPrefetchLogger.reportDownload(
                    XyPrefetchDownloadMonitor(
                        downloadInfo.url,
                        downloadInfo.baseUrl ?: "unknown",
                        downloadInfo.localPath,
                        downloadInfo.errorMessage,
                        true,
                        downloadInfo.type,
                        downloadInfo.size ?: -1,
                        downloadInfo.scene ?: "unknown",
                        downloadInfo.status,
                        downloadInfo.updateTime,
                        null,
                        SwiftCompat.getRecordId(downloadInfo),
                    ),
                )
            }

            /**
             * Starts are neither logged nor reported.
             */
            override fun onDownloadStart(downloadInfo: XyPrefetchResDownloadInfo) {
            }

            /**
             * A cancel is logged as a retry and is not reported to the monitor.
             */
            override fun onDownloadCancel(downloadInfo: XyPrefetchResDownloadInfo) {
                XyPrefetchLogger.log(XyPrefetchLogLevel.INFO, "h5ResDownloadListener", "download ${downloadInfo.url} retry!!")
            }

            override fun onDownloadError(downloadInfo: XyPrefetchResDownloadInfo, throwable: Throwable) {
                XyPrefetchLogger.log(XyPrefetchLogLevel.ERROR, "h5ResDownloadListener", "download ${downloadInfo.url} failed!!", throwable)
                // Error reports use fixed values: type "uncaught", size -1, updateTime -1L. The
                // throwable message, or "uncaught", goes in the slot that success leaves null. The
                // frequency record is not cleared here.
                XyPrefetchLogger.reportDownload(
                    XyPrefetchDownloadMonitor(
                        downloadInfo.url,
                        downloadInfo.baseUrl ?: "unknown",
                        downloadInfo.localPath,
                        downloadInfo.errorMessage,
                        false,
                        "uncaught",
                        -1,
                        downloadInfo.scene ?: "unknown",
                        downloadInfo.status,
                        -1L,
                        throwable.message ?: "uncaught",
                        SwiftCompat.getRecordId(downloadInfo),
                    ),
                )
            }
        }
    }
}
