/*
 * Progress snapshot of one background fetch, with byte counts defaulting to zero.
 */
package com.lorvodex.rn.bridge.entities

data class BackgroundFetchFileProgressEvent(
    val url: String?,
    val status: String?,
    val transferBytes: Long? = 0,
    val totalBytes: Long? = 0,
)
