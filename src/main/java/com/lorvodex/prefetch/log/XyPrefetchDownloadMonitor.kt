/*
 * Immutable record of one download's outcome, handed unchanged to the log agent through
 * XyPrefetchLogger.reportDownload.
 */
package com.lorvodex.prefetch.log

data class XyPrefetchDownloadMonitor(
    val downloadUrl: String,
    val baseUrl: String,
    val savedUrl: String,
    val resKey: String,
    val isSuccess: Boolean,
    val type: String,
    val size: Int,
    val scene: String,
    val httpResCode: Int,
    val duration: Long,
    val errorMsg: String?,
    val project: String?,
)
