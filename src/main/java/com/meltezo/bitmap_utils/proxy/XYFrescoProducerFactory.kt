/*
 * Replaces each pipeline stage built here with an XY-prefixed producer: throttling, bitmap memory
 * cache lookup and store, decode, disk cache read and write, network fetch and encoded memory
 * cache. For five of these stages, the parent's producer is built first through super. It is then
 * handed to the XY producer along with the matching caches, key factory and input producer. Decode
 * and encoded memory cache are built directly from this factory's own values, and throttling is
 * built from a configured concurrency. Every constructor argument goes unchanged to the parent,
 * and most are kept as public properties so the overrides can reach them.
 */
package com.meltezo.bitmap_utils.proxy

import android.content.ContentResolver
import android.content.Context
import android.content.res.AssetManager
import android.content.res.Resources
import com.facebook.cache.common.CacheKey
import com.facebook.common.memory.ByteArrayPool
import com.facebook.common.memory.PooledByteBuffer
import com.facebook.common.memory.PooledByteBufferFactory
import com.facebook.common.references.CloseableReference
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory
import com.facebook.imagepipeline.cache.BufferedDiskCache
import com.facebook.imagepipeline.cache.CacheKeyFactory
import com.facebook.imagepipeline.cache.MemoryCache
import com.facebook.imagepipeline.core.CloseableReferenceFactory
import com.facebook.imagepipeline.core.ExecutorSupplier
import com.facebook.imagepipeline.core.ProducerFactory
import com.facebook.imagepipeline.decoder.ImageDecoder
import com.facebook.imagepipeline.decoder.ProgressiveJpegConfig
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.image.EncodedImage
import com.facebook.imagepipeline.producers.BitmapMemoryCacheGetProducer
import com.facebook.imagepipeline.producers.BitmapMemoryCacheProducer
import com.facebook.imagepipeline.producers.DecodeProducer
import com.facebook.imagepipeline.producers.DiskCacheReadProducer
import com.facebook.imagepipeline.producers.DiskCacheWriteProducer
import com.facebook.imagepipeline.producers.EncodedMemoryCacheProducer
import com.facebook.imagepipeline.producers.NetworkFetchProducer
import com.facebook.imagepipeline.producers.NetworkFetcher
import com.facebook.imagepipeline.producers.Producer
import com.facebook.imagepipeline.producers.ThrottlingProducer
import com.meltezo.bitmap_utils.config.ConfigLoader
import com.meltezo.bitmap_utils.proxy.producer.XYBitmapMemoryCacheGetProducer
import com.meltezo.bitmap_utils.proxy.producer.XYBitmapMemoryProducer
import com.meltezo.bitmap_utils.proxy.producer.XYDecoderProducer
import com.meltezo.bitmap_utils.proxy.producer.XYDiskCacheReadProducer
import com.meltezo.bitmap_utils.proxy.producer.XYDiskCacheWriteProducer
import com.meltezo.bitmap_utils.proxy.producer.XYEncodedMemoryCacheProducer
import com.meltezo.bitmap_utils.proxy.producer.XYNetworkFetcherProducer
import com.meltezo.bitmap_utils.proxy.producer.XYThrottlingProducer
import kotlin.math.max

/**
 * context, keepCancelledFetchAsLowPriority and trackedKeysSize go to the parent only and are not
 * kept as properties here.
 */
open class XYFrescoProducerFactory constructor(
    context: Context,
    /** Used to produce jpeg-bytes arrays  */
    val byteArrayPool: ByteArrayPool,
    /** Used to decode images  */
    val imageDecoder: ImageDecoder,
    val progressiveJpegConfig: ProgressiveJpegConfig,
    /** Whether to downsample */
    val downsampleEnabled: Boolean,
    val resizeAndRotateEnabledForNetwork: Boolean,
    /** Whether to allow decode cancellation  */
    val decodeCancellationEnabled: Boolean,
    /** Used to provide the background thread pool  */
    val executorSupplier: ExecutorSupplier,
    /** Used to produce instances for pooled byte buffers  */
    val pooledByteBufferFactory: PooledByteBufferFactory,
    /** Used for caching images  */
    val bitmapMemoryCache: MemoryCache<CacheKey, CloseableImage>,
    /** Used for caching encoded images  */
    val encodedMemoryCache: MemoryCache<CacheKey, PooledByteBuffer>,
    /** Disk cache for default images  */
    val defaultBufferedDiskCache: BufferedDiskCache,
    /** Disk cache for small images  */
    val smallImageBufferedDiskCache: BufferedDiskCache,
    val cacheKeyFactory: CacheKeyFactory,
    val platformBitmapFactory: PlatformBitmapFactory,
    val bitmapPrepareToDrawMinSizeBytes: Int,
    val bitmapPrepareToDrawMaxSizeBytes: Int,
    val bitmapPrepareToDrawForPrefetch: Boolean,
    val maxBitmapSize: Int,
    val closeableReferenceFactory: CloseableReferenceFactory,
    keepCancelledFetchAsLowPriority: Boolean,
    trackedKeysSize: Int
) : ProducerFactory(
    context,
    byteArrayPool,
    imageDecoder,
    progressiveJpegConfig,
    downsampleEnabled,
    resizeAndRotateEnabledForNetwork,
    decodeCancellationEnabled,
    executorSupplier,
    pooledByteBufferFactory,
    bitmapMemoryCache,
    encodedMemoryCache,
    defaultBufferedDiskCache,
    smallImageBufferedDiskCache,
    cacheKeyFactory,
    platformBitmapFactory,
    bitmapPrepareToDrawMinSizeBytes,
    bitmapPrepareToDrawMaxSizeBytes,
    bitmapPrepareToDrawForPrefetch,
    maxBitmapSize,
    closeableReferenceFactory,
    keepCancelledFetchAsLowPriority,
    trackedKeysSize
) {

    // Uses the application context, so the factory keeps no reference to a shorter-lived context,
    // such as an Activity, that may have been passed in.
    val appContext: Context = context.applicationContext

    // Resolved once at construction from the application context, as are resources and assets
    // below.
    val contentResolver: ContentResolver = context.applicationContext.contentResolver

    val resources: Resources = context.applicationContext.resources

    val assets: AssetManager = context.applicationContext.assets

    // Recomputed from ConfigLoader.config on every read, with 5 as the floor: no config gives 5,
    // prefetchSize 3 gives 5, prefetchSize 8 gives 8, and a zero or negative prefetchSize also
    // gives 5.
    val throttlingConcurrency: Int
        get() {
            val config = ConfigLoader.config
            return if (config == null) 5 else max(
                config.prefetchSize, 5
            )
        }

    //并发数目可以配置
    override fun <T> newThrottlingProducer(inputProducer: Producer<T>): ThrottlingProducer<T> {
        // Reads throttlingConcurrency once, when the producer is built, so a later change to the
        // loaded config does not alter producers already made; the producer is given the
        // lightweight background executor.
        return XYThrottlingProducer(
            throttlingConcurrency, executorSupplier.forLightweightBackgroundTasks(), inputProducer
        )
    }

    override fun newBitmapMemoryCacheGetProducer(inputProducer: Producer<CloseableReference<CloseableImage>>): BitmapMemoryCacheGetProducer {
        // Builds the parent's producer first and passes it in with the same bitmap cache, key
        // factory and input producer, so the XY producer holds both the stock stage and its
        // inputs.
        val bitmapMemoryCacheGetProducer = super.newBitmapMemoryCacheGetProducer(inputProducer)
        return XYBitmapMemoryCacheGetProducer(bitmapMemoryCacheGetProducer, bitmapMemoryCache, cacheKeyFactory, inputProducer)
    }

    override fun newBitmapMemoryCacheProducer(inputProducer: Producer<CloseableReference<CloseableImage>>): BitmapMemoryCacheProducer {
        val bitmapMemoryCacheProducer = super.newBitmapMemoryCacheProducer(inputProducer)
        // Uses the same wrap-the-parent pattern as the lookup stage above, here for the bitmap
        // memory cache stage that stores decoded results.
        return XYBitmapMemoryProducer(bitmapMemoryCacheProducer, bitmapMemoryCache, cacheKeyFactory, inputProducer)
    }

    // Does not call super.newDecodeProducer. The decoder is built from this factory's own constructor values, so
    // any change to the parent's version of this step has no effect here.
    override fun newDecodeProducer(inputProducer: Producer<EncodedImage>): DecodeProducer {
        // Decoding is given the executor supplied for decode work; maxBitmapSize and
        // closeableReferenceFactory are passed through unchanged.
        return XYDecoderProducer(
            byteArrayPool,
            executorSupplier.forDecode(),
            imageDecoder,
            progressiveJpegConfig,
            downsampleEnabled,
            resizeAndRotateEnabledForNetwork,
            decodeCancellationEnabled,
            inputProducer,
            maxBitmapSize,
            closeableReferenceFactory
        )
    }

        override fun newDiskCacheReadProducer(inputProducer: Producer<EncodedImage>): DiskCacheReadProducer {
        val diskCacheReadProducer = super.newDiskCacheReadProducer(inputProducer)
        // Both the default and the small-image disk caches are passed, matching Fresco's split of
        // requests by cache choice; the parent's read producer is wrapped like the memory cache
        // stages.
        return XYDiskCacheReadProducer(diskCacheReadProducer, defaultBufferedDiskCache, smallImageBufferedDiskCache, cacheKeyFactory, inputProducer)
    }

    override fun newDiskCacheWriteProducer(inputProducer: Producer<EncodedImage>): DiskCacheWriteProducer {
        val diskCacheReadProducer = super.newDiskCacheWriteProducer(inputProducer)
        // The local named diskCacheReadProducer holds the parent's write producer here; it is
        // wrapped with the same two disk caches and key factory as the read stage.
        return XYDiskCacheWriteProducer(diskCacheReadProducer, defaultBufferedDiskCache, smallImageBufferedDiskCache, cacheKeyFactory, inputProducer)
    }

    override fun newNetworkFetchProducer(networkFetcher: NetworkFetcher<*>): NetworkFetchProducer {
        // The explicit cast throws ClassCastException if the parent returns a producer that is not
        // a NetworkFetchProducer; the XY producer also receives the pooled buffer factory, byte
        // array pool and the fetcher itself.
        val networkFetchProducer = super.newNetworkFetchProducer(networkFetcher) as NetworkFetchProducer
        return XYNetworkFetcherProducer(networkFetchProducer, pooledByteBufferFactory, byteArrayPool, networkFetcher)
    }

    // Like newDecodeProducer, skips super.newEncodedMemoryCacheProducer and builds the producer from the encoded memory cache and key factory
    // given to this factory.
    override fun newEncodedMemoryCacheProducer(inputProducer: Producer<EncodedImage>): EncodedMemoryCacheProducer {
        val encodedMemoryCacheProducer =
            XYEncodedMemoryCacheProducer(encodedMemoryCache, cacheKeyFactory, inputProducer)
        return encodedMemoryCacheProducer
    }
}
