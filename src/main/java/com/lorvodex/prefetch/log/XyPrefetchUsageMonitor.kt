/*
 * Mutable record of a cached resource's URL, key, type, size and cost.
 */
package com.lorvodex.prefetch.log

data class XyPrefetchUsageMonitor(
    var cacheUrl: String,
    var resKey: String,
    var attribute: Int,
    var type: String,
    var size: Int,
    var cost: Long,
    var project: String
)
