/*
 * Holds the two Fresco memory cache configurations, plus two flags and a log level that have
 * defaults when omitted.
 */
package com.meltezo.bitmap_utils.performance.cache

import com.facebook.imagepipeline.cache.MemoryCacheParams
import com.meltezo.bitmap_utils.FasterFresco.InfoLevel

data class FrescoLoadParams(
    val bitmapCacheParams: MemoryCacheParams,
    val encodedImageCacheParams: MemoryCacheParams,
    val useOriginConfig: Boolean = false,
    val useOriginRequestMethod: Boolean = true,
    val logLevel: InfoLevel = InfoLevel.DETAIL
)
