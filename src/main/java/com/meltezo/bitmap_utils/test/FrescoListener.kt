/*
 * Provides two Fresco listener objects that only write verbose log lines and keep no state.
 * requestListener traces the lifecycle of image requests and their producers, and
 * cacheStatsTracker traces hits, misses and puts in the staging area and the memory, bitmap and
 * disk caches. Each callback returns nothing and changes nothing in the pipeline. requiresExtraMap
 * is the only member that answers a question, and it always answers false.
 */
package com.meltezo.bitmap_utils.test

import com.facebook.cache.common.CacheKey
import com.facebook.imagepipeline.cache.ImageCacheStatsTracker
import com.facebook.imagepipeline.cache.MemoryCache
import com.facebook.imagepipeline.listener.RequestListener
import com.facebook.imagepipeline.request.ImageRequest
import com.meltezo.bitmap_utils.log.BitmapLog

object FrescoListener {
    /**
     * Every request callback ignores requestId, so log lines from overlapping requests cannot be
     * told apart from this output alone.
     */
    val requestListener = object : RequestListener {

        override fun onProducerStart(requestId: String?, producerName: String?) {
            BitmapLog.logVerbose("FrescoListener.onProducerStart, producerName = [$producerName]")
        }

        // Cancellation of a single producer is logged here, separately from onRequestCancellation,
        // which covers the whole request.
        override fun onProducerFinishWithCancellation(requestId: String?, producerName: String?, extraMap: MutableMap<String, String>?) {
            BitmapLog.logVerbose("FrescoListener.onProducerFinishWithCancellation, producerName = [$producerName]")
        }

        // Logs both the throwable's toString and its message; the request itself and the prefetch
        // flag are not recorded.
        override fun onRequestFailure(request: ImageRequest, requestId: String, throwable: Throwable, isPrefetch: Boolean) {
            BitmapLog.logVerbose("FrescoListener.onRequestFailure(), throwable = $throwable, message = ${throwable.message}")
        }

        override fun onRequestSuccess(request: ImageRequest?, requestId: String?, isPrefetch: Boolean) {
            BitmapLog.logVerbose("FrescoListener.onRequestSuccess()")
        }

        override fun onRequestCancellation(requestId: String?) {
            BitmapLog.logVerbose("FrescoListener.onRequestCancellation()")
        }

        // Only the producer name is logged here; eventName is dropped.
        override fun onProducerEvent(requestId: String?, producerName: String?, eventName: String?) {
            BitmapLog.logVerbose("FrescoListener.onProducerEvent, producerName = [$producerName]")
        }

        // Returning false tells producers that no extra map is wanted, so the extraMap arguments
        // of the finish callbacks need not be built; none of these methods read it.
        override fun requiresExtraMap(requestId: String?): Boolean {
            return false
        }

        // The failure in t is not logged here; only onRequestFailure records error details.
        override fun onProducerFinishWithFailure(requestId: String?, producerName: String?, t: Throwable?, extraMap: Map<String, String>?) {
            BitmapLog.logVerbose("FrescoListener.onProducerFinishWithFailure, producerName = [$producerName]")
        }

        override fun onProducerFinishWithSuccess(requestId: String?, producerName: String?, extraMap: Map<String, String>?) {
            BitmapLog.logVerbose("FrescoListener.onProducerFinishWithSuccess, producerName = [$producerName]")
        }

        // The successful flag is not logged, so reaching the last producer produces the same line
        // whether or not it succeeded.
        override fun onUltimateProducerReached(requestId: String?, producerName: String?, successful: Boolean) {
            BitmapLog.logVerbose("FrescoListener.onUltimateProducerReached, producerName = [$producerName]")
        }

        // isPrefetch is ignored, so prefetches and normal loads produce the same log line.
        override fun onRequestStart(request: ImageRequest?, callerContext: Any?, requestId: String?, isPrefetch: Boolean) {
            BitmapLog.logVerbose("FrescoListener.onRequestStart()")
        }
    }

    /**
     * Each cache callback writes one line with the CacheKey's toString and does no counting or
     * aggregation.
     */
    val cacheStatsTracker = object : ImageCacheStatsTracker {

        override fun onStagingAreaHit(cacheKey: CacheKey) {
            BitmapLog.logVerbose("FrescoListener.onStagingAreaHit(), cacheKey = $cacheKey")
        }

        override fun onMemoryCacheHit(cacheKey: CacheKey) {
            BitmapLog.logVerbose("FrescoListener.onMemoryCacheHit(), cacheKey = $cacheKey")
        }

        override fun onMemoryCachePut(cacheKey: CacheKey) {
            BitmapLog.logVerbose("FrescoListener.onMemoryCachePut(), cacheKey = $cacheKey")
        }

        override fun onDiskCacheGetFail(cacheKey: CacheKey) {
            BitmapLog.logVerbose("FrescoListener.onDiskCacheGetFail(), cacheKey = $cacheKey")
        }

        override fun onBitmapCacheHit(cacheKey: CacheKey) {
            BitmapLog.logVerbose("FrescoListener.onBitmapCacheHit(), cacheKey = $cacheKey")
        }

        // The cache passed in is not kept, so this tracker cannot later read cache sizes or
        // contents.
        override fun registerBitmapMemoryCache(bitmapMemoryCache: MemoryCache<*, *>) {
            BitmapLog.logVerbose("FrescoListener.registerBitmapMemoryCache()")
        }

        override fun registerEncodedMemoryCache(encodedMemoryCache: MemoryCache<*, *>) {
            BitmapLog.logVerbose("FrescoListener.registerEncodedMemoryCache()")
        }

        override fun onMemoryCacheMiss(cacheKey: CacheKey) {
            BitmapLog.logVerbose("FrescoListener.onMemoryCacheMiss(), cacheKey = $cacheKey")
        }

        override fun onDiskCacheHit(cacheKey: CacheKey) {
            BitmapLog.logVerbose("FrescoListener.onDiskCacheHit(), cacheKey = $cacheKey")
        }

        override fun onBitmapCachePut(cacheKey: CacheKey) {
            BitmapLog.logVerbose("FrescoListener.onBitmapCachePut(), cacheKey = $cacheKey")
        }

        override fun onDiskCacheMiss(cacheKey: CacheKey) {
            BitmapLog.logVerbose("FrescoListener.onDiskCacheMiss(), cacheKey = $cacheKey")
        }

        override fun onBitmapCacheMiss(cacheKey: CacheKey) {
            BitmapLog.logVerbose("FrescoListener.onBitmapCacheMiss(), cacheKey = $cacheKey")
        }

        override fun onDiskCachePut(cacheKey: CacheKey) {
            BitmapLog.logVerbose("FrescoListener.onDiskCachePut(), cacheKey = $cacheKey")
        }

        override fun onStagingAreaMiss(cacheKey: CacheKey) {
            BitmapLog.logVerbose("FrescoListener.onStagingAreaMiss(), cacheKey = $cacheKey")
        }
    }
}
