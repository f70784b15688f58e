/*
 * Wraps an existing ImagePipeline and answers every overridden call by forwarding to it, so
 * fetching, prefetching, cache checks, cache clearing and accessors all act on the delegate. The
 * other constructor arguments go only to the parent ImagePipeline, and no overridden method here
 * reads parent state. fetchEncodedImage and prefetchToDiskCache chain their overloads the same way
 * fetchDecodedImage does: shorter forms call this class's fuller form rather than the delegate.
 * The delegate is stored only after the parent constructor has run.
 */
package com.meltezo.bitmap_utils.proxy

import android.net.Uri
import com.facebook.cache.common.CacheKey
import com.facebook.callercontext.CallerContextVerifier
import com.facebook.common.internal.Supplier
import com.facebook.common.memory.PooledByteBuffer
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.imagepipeline.cache.BufferedDiskCache
import com.facebook.imagepipeline.cache.CacheKeyFactory
import com.facebook.imagepipeline.cache.MemoryCache
import com.facebook.imagepipeline.common.Priority
import com.facebook.imagepipeline.core.ImagePipeline
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.core.ImagePipelineConfigInterface
import com.facebook.imagepipeline.core.ProducerSequenceFactory
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.listener.RequestListener
import com.facebook.imagepipeline.listener.RequestListener2
import com.facebook.imagepipeline.producers.ThreadHandoffProducerQueue
import com.facebook.imagepipeline.request.ImageRequest

/**
 * Every argument but delegate is nullable and passed straight to ImagePipeline;
 * XYImagePipelineFactory supplies null or empty sets for them, so the parent's own caches and
 * factories may be absent.
 */
open class XYImagePipelineProxy(
    delegate: ImagePipeline,
    producerSequenceFactory: ProducerSequenceFactory?,
    requestListeners: Set<RequestListener>?,
    requestListener2s: Set<RequestListener2>?,
    isPrefetchEnabledSupplier: Supplier<Boolean>?,
    bitmapMemoryCache: MemoryCache<CacheKey, CloseableImage>?,
    encodedMemoryCache: MemoryCache<CacheKey, PooledByteBuffer>?,
    mainBufferedDiskCache: BufferedDiskCache?,
    smallImageBufferedDiskCache: BufferedDiskCache?,
    cacheKeyFactory: CacheKeyFactory?,
    threadHandoffProducerQueue: ThreadHandoffProducerQueue?,
    suppressBitmapPrefetchingSupplier: Supplier<Boolean>?,
    lazyDataSource: Supplier<Boolean>?,
    callerContextVerifier: CallerContextVerifier?,
    config: ImagePipelineConfig?
) : ImagePipeline(
    producerSequenceFactory,
    requestListeners,
    requestListener2s,
    isPrefetchEnabledSupplier,
    bitmapMemoryCache,
    encodedMemoryCache,
    mainBufferedDiskCache,
    smallImageBufferedDiskCache,
    cacheKeyFactory,
    threadHandoffProducerQueue,
    suppressBitmapPrefetchingSupplier,
    lazyDataSource,
    callerContextVerifier,
    config
) {

    /**
     * Public and mutable: every forwarding method reads it at call time, so assigning another
     * pipeline redirects all later calls.
     */
    lateinit var delegate: ImagePipeline

    init {
        // Runs only after the ImagePipeline constructor returns; an overridden method reached from
        // that constructor would find delegate unset and throw
        // UninitializedPropertyAccessException.
        this.delegate = delegate
    }

    interface InterceptRequest {
    }

    /**
     * The cache clearing calls forward to delegate with nothing added.
     */
    override fun clearCaches() {
        delegate.clearCaches()
    }

    override fun clearDiskCaches() {
        delegate.clearDiskCaches()
    }

    override fun clearMemoryCaches() {
        delegate.clearMemoryCaches()
    }

    /**
     * The shorter fetchDecodedImage forms each fill one default and call the next, ending in the five-argument one;
     * overriding that one in a subclass
     * therefore changes all four entry points.
     */
    override fun fetchDecodedImage(
        imageRequest: ImageRequest?,
        callerContext: Any?
    ): DataSource<CloseableReference<CloseableImage>> {
        // Defaults to a full fetch, which may go past all caches to the network.
        return fetchDecodedImage(imageRequest, callerContext, ImageRequest.RequestLevel.FULL_FETCH)
    }

    override fun fetchDecodedImage(
        imageRequest: ImageRequest?,
        callerContext: Any?,
        lowestPermittedRequestLevelOnSubmit: ImageRequest.RequestLevel
    ): DataSource<CloseableReference<CloseableImage>> {
        // Adds a null request listener and continues down this class's own overload chain.
        return fetchDecodedImage(imageRequest, callerContext, lowestPermittedRequestLevelOnSubmit, null)
    }

    override fun fetchDecodedImage(
        imageRequest: ImageRequest?,
        callerContext: Any?,
        lowestPermittedRequestLevelOnSubmit: ImageRequest.RequestLevel,
        requestListener: RequestListener?
    ): DataSource<CloseableReference<CloseableImage>> {
        // Adds a null uiComponentId; the next call is the five-argument form below.
        return fetchDecodedImage(
            imageRequest,
            callerContext,
            lowestPermittedRequestLevelOnSubmit,
            requestListener,
            null
        )
    }

    /**
     * Unlike the shorter forms, this one accepts a null request level and hands it to the delegate
     * as is.
     */
    override fun fetchDecodedImage(
        imageRequest: ImageRequest?,
        callerContext: Any?,
        lowestPermittedRequestLevelOnSubmit: ImageRequest.RequestLevel?,
        requestListener: RequestListener?,
        uiComponentId: String?
    ): DataSource<CloseableReference<CloseableImage>> {
        val dataSource: DataSource<CloseableReference<CloseableImage>> = delegate.fetchDecodedImage(
            imageRequest,
            callerContext,
            lowestPermittedRequestLevelOnSubmit,
            requestListener,
            uiComponentId
        )
        return dataSource
    }

    override fun fetchEncodedImage(
        imageRequest: ImageRequest?,
        callerContext: Any?
    ): DataSource<CloseableReference<PooledByteBuffer>> {
        // Adds a null listener and calls this class's three-argument form, so overriding that form
        // covers both encoded fetch entry points.
        return fetchEncodedImage(imageRequest, callerContext, null)
    }

    override fun fetchEncodedImage(
        imageRequest: ImageRequest?,
        callerContext: Any?,
        requestListener: RequestListener?
    ): DataSource<CloseableReference<PooledByteBuffer>> {
        val dataSource: DataSource<CloseableReference<PooledByteBuffer>> =
            delegate.fetchEncodedImage(imageRequest, callerContext, requestListener)
        return dataSource
    }

    override fun fetchImageFromBitmapCache(
        imageRequest: ImageRequest?,
        callerContext: Any?
    ): DataSource<CloseableReference<CloseableImage>> {
        // Traced: this calls the three-argument fetchDecodedImage with BITMAP_MEMORY_CACHE, which
        // then adds a null listener and a null uiComponentId, so the delegate gets a request
        // limited to the decoded memory cache.
        return fetchDecodedImage(imageRequest, callerContext, ImageRequest.RequestLevel.BITMAP_MEMORY_CACHE)
    }

    override fun generateUniqueFutureId(): String {
        // The id comes from the delegate, not from the parent ImagePipeline constructed alongside
        // this proxy.
        val name: String = delegate.generateUniqueFutureId()
        return name
    }

    override fun getBitmapMemoryCache(): MemoryCache<CacheKey, CloseableImage> {
        // Returns the delegate's cache, not the bitmapMemoryCache passed to this constructor,
        // which XYImagePipelineFactory sets to null; getCacheKeyFactory and getConfig below follow
        // the same rule.
        val bitmapMemoryCache: MemoryCache<CacheKey, CloseableImage> =
            delegate.getBitmapMemoryCache()
        return bitmapMemoryCache
    }

    override fun getCacheKeyFactory(): CacheKeyFactory {
        val cacheKeyFactory: CacheKeyFactory = delegate.getCacheKeyFactory()
        return cacheKeyFactory
    }

    override fun getConfig(): ImagePipelineConfigInterface {
        val config: ImagePipelineConfigInterface = delegate.getConfig()
        return config
    }

    override fun getRequestListenerForRequest(
        imageRequest: ImageRequest?,
        requestListener: RequestListener?
    ): RequestListener {
        // The delegate builds the listener for the request, so listeners given to this constructor
        // play no part here.
        val listener: RequestListener =
            delegate.getRequestListenerForRequest(imageRequest, requestListener)
        return listener
    }

    /**
     * The memory and disk cache checks answer from delegate alone.
     */
    override fun isInBitmapMemoryCache(uri: Uri): Boolean {
        return delegate.isInBitmapMemoryCache(uri)
    }

    override fun isInBitmapMemoryCache(imageRequest: ImageRequest?): Boolean {
        return delegate.isInBitmapMemoryCache(imageRequest)
    }

    override fun isInDiskCacheSync(uri: Uri): Boolean {
        return delegate.isInDiskCacheSync(uri)
    }

    override fun isInDiskCacheSync(
        uri: Uri,
        cacheChoice: ImageRequest.CacheChoice
    ): Boolean {
        return delegate.isInDiskCacheSync(uri, cacheChoice)
    }

    override fun isInDiskCacheSync(imageRequest: ImageRequest?): Boolean {
        return delegate.isInDiskCacheSync(imageRequest)
    }

    override fun prefetchToBitmapCache(
        imageRequest: ImageRequest?,
        callerContext: Any?
    ): DataSource<Void> {
        // Forwards directly; unlike prefetchToDiskCache, there is no shorter overload here to
        // route through.
        val dataSource: DataSource<Void> = delegate.prefetchToBitmapCache(imageRequest, callerContext)
        return dataSource
    }

    override fun prefetchToDiskCache(
        imageRequest: ImageRequest?,
        callerContext: Any?
    ): DataSource<Void> {
        // Defaults to MEDIUM priority and calls this class's three-argument form, so an override
        // of that form also sees this call.
        return prefetchToDiskCache(imageRequest, callerContext, Priority.MEDIUM)
    }

    override fun prefetchToDiskCache(
        imageRequest: ImageRequest?,
        callerContext: Any?,
        priority: Priority
    ): DataSource<Void> {
        val dataSource: DataSource<Void> =
            delegate.prefetchToDiskCache(imageRequest, callerContext, priority)
        return dataSource
    }

}
