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
import com.facebook.imagepipeline.core.ProducerSequenceFactory
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.listener.RequestListener
import com.facebook.imagepipeline.listener.RequestListener2
import com.facebook.imagepipeline.producers.ThreadHandoffProducerQueue
import com.facebook.imagepipeline.request.ImageRequest

/**
 * Stands in wherever an ImagePipeline is expected. The superclass is built from the other
 * constructor arguments, but every method overridden here answers from delegate instead.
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
     * Assigned in init, which runs after the ImagePipeline constructor; anything that reads this
     * before then throws UninitializedPropertyAccessException.
     */
    lateinit var delegate: ImagePipeline

    init {
        this.delegate = delegate
    }

    interface InterceptRequest {
    }

    /**
     * b, c and d forward to delegate with nothing added.
     */
    override fun b() {
        delegate.b()
    }

    override fun c() {
        delegate.c()
    }

    override fun d() {
        delegate.d()
    }

    /**
     * e, f and g each fill one default and call the next, ending in h; overriding h in a subclass
     * therefore changes all four entry points.
     */
    override fun e(
        imageRequest: ImageRequest?,
        callerContext: Any?
    ): DataSource<CloseableReference<CloseableImage>> {
        return f(imageRequest, callerContext, ImageRequest.RequestLevel.FULL_FETCH)
    }

    override fun f(
        imageRequest: ImageRequest?,
        callerContext: Any?,
        lowestPermittedRequestLevelOnSubmit: ImageRequest.RequestLevel
    ): DataSource<CloseableReference<CloseableImage>> {
        // Passes no extra request listener; g then forwards it to h along with a null
        // uiComponentId.
        return g(imageRequest, callerContext, lowestPermittedRequestLevelOnSubmit, null)
    }

    override fun g(
        imageRequest: ImageRequest?,
        callerContext: Any?,
        lowestPermittedRequestLevelOnSubmit: ImageRequest.RequestLevel,
        requestListener: RequestListener?
    ): DataSource<CloseableReference<CloseableImage>> {
        return h(
            imageRequest,
            callerContext,
            lowestPermittedRequestLevelOnSubmit,
            requestListener,
            null
        )
    }

    override fun h(
        imageRequest: ImageRequest?,
        callerContext: Any?,
        lowestPermittedRequestLevelOnSubmit: ImageRequest.RequestLevel?,
        requestListener: RequestListener?,
        uiComponentId: String?
    ): DataSource<CloseableReference<CloseableImage>> {
        // Every bitmap fetch through e, f, g, h and k ends in this single call to delegate.
        val dataSource: DataSource<CloseableReference<CloseableImage>> = delegate.h(
            imageRequest,
            callerContext,
            lowestPermittedRequestLevelOnSubmit,
            requestListener,
            uiComponentId
        )
        return dataSource
    }

    override fun i(
        imageRequest: ImageRequest?,
        callerContext: Any?
    ): DataSource<CloseableReference<PooledByteBuffer>> {
        // i adds no request listener and reaches delegate through j.
        return j(imageRequest, callerContext, null)
    }

    override fun j(
        imageRequest: ImageRequest?,
        callerContext: Any?,
        requestListener: RequestListener?
    ): DataSource<CloseableReference<PooledByteBuffer>> {
        val dataSource: DataSource<CloseableReference<PooledByteBuffer>> =
            delegate.j(imageRequest, callerContext, requestListener)
        return dataSource
    }

    override fun k(
        imageRequest: ImageRequest?,
        callerContext: Any?
    ): DataSource<CloseableReference<CloseableImage>> {
        // Same path as e, but with BITMAP_MEMORY_CACHE as the lowest permitted level instead of
        // FULL_FETCH.
        return f(imageRequest, callerContext, ImageRequest.RequestLevel.BITMAP_MEMORY_CACHE)
    }

    override fun l(): String {
        // l, m, n and o return the delegate's values, not the ones passed to the superclass
        // constructor, which may be null.
        val name: String = delegate.l()
        return name
    }

    override fun m(): MemoryCache<CacheKey, CloseableImage> {
        val bitmapMemoryCache: MemoryCache<CacheKey, CloseableImage> =
            delegate.m()
        return bitmapMemoryCache
    }

    override fun n(): CacheKeyFactory {
        val cacheKeyFactory: CacheKeyFactory = delegate.n()
        return cacheKeyFactory
    }

    override fun o(): ImagePipelineConfig {
        val config: ImagePipelineConfig = delegate.o()
        return config
    }

    override fun p(
        imageRequest: ImageRequest?,
        requestListener: RequestListener?
    ): RequestListener {
        val listener: RequestListener =
            delegate.p(imageRequest, requestListener)
        return listener
    }

    /**
     * q, r, s, t and u answer from delegate alone.
     */
    override fun q(uri: Uri): Boolean {
        return delegate.q(uri)
    }

    override fun r(imageRequest: ImageRequest?): Boolean {
        return delegate.r(imageRequest)
    }

    override fun s(uri: Uri): Boolean {
        return delegate.s(uri)
    }

    override fun t(
        uri: Uri,
        cacheChoice: ImageRequest.CacheChoice
    ): Boolean {
        return delegate.t(uri, cacheChoice)
    }

    override fun u(imageRequest: ImageRequest?): Boolean {
        return delegate.u(imageRequest)
    }

    override fun w(
        imageRequest: ImageRequest?,
        callerContext: Any?
    ): DataSource<Void> {
        // w goes straight to delegate; it does not pass through y or z.
        val dataSource: DataSource<Void> = delegate.w(imageRequest, callerContext)
        return dataSource
    }

    override fun y(
        imageRequest: ImageRequest?,
        callerContext: Any?
    ): DataSource<Void> {
        // y uses Priority.MEDIUM and forwards through z, so delegate.z receives every call from
        // both.
        return z(imageRequest, callerContext, Priority.MEDIUM)
    }

    override fun z(
        imageRequest: ImageRequest?,
        callerContext: Any?,
        priority: Priority
    ): DataSource<Void> {
        val dataSource: DataSource<Void> =
            delegate.z(imageRequest, callerContext, priority)
        return dataSource
    }

}
