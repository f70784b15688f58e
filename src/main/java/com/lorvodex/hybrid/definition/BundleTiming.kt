/*
 * Mutable record of one segment's download and load timestamps, size and cache-hit value,
 * defaulting to zero or empty.
 */
package com.lorvodex.hybrid.definition

import androidx.annotation.Keep

/**
 * Keeps this class from being removed or renamed by code shrinking.
 */
@Keep
data class BundleTiming(
    var segmentId: String = "",
    var md5: String = "",
    var downloadStart: Long = 0L,
    var downloadEnd: Long = 0L,
    var loadStart: Long = 0L,
    var loadEnd: Long = 0L,
    var size: Long = 0L,
    var hitCache: Int = 0
)
