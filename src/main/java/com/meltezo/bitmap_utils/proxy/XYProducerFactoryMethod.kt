/*
 * Supplies the image pipeline with a custom producer factory. When the pipeline asks for its
 * ProducerFactory, createProducerFactory returns an XYFrescoProducerFactory built from the
 * pipeline's own pools, caches, executors and decoding settings. The class keeps no state of its
 * own, so every call builds a new factory from whatever arguments it receives.
 */
package com.meltezo.bitmap_utils.proxy

import android.content.Context

import com.facebook.cache.common.CacheKey
import com.facebook.common.memory.ByteArrayPool
import com.facebook.common.memory.PooledByteBuffer
import com.facebook.common.memory.PooledByteBufferFactory
import com.facebook.common.memory.PooledByteStreams
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory
import com.facebook.imagepipeline.cache.BufferedDiskCache
import com.facebook.imagepipeline.cache.CacheKeyFactory
import com.facebook.imagepipeline.cache.MemoryCache
import com.facebook.imagepipeline.core.CloseableReferenceFactory
import com.facebook.imagepipeline.core.ExecutorSupplier
import com.facebook.imagepipeline.core.ImagePipelineExperiments
import com.facebook.imagepipeline.core.ProducerFactory
import com.facebook.imagepipeline.decoder.ImageDecoder
import com.facebook.imagepipeline.decoder.ProgressiveJpegConfig
import com.facebook.imagepipeline.image.CloseableImage

/**
 * Implements the experiments hook that lets a pipeline configuration put its own ProducerFactory
 * in place of the stock one.
 */
class XYProducerFactoryMethod : ImagePipelineExperiments.ProducerFactoryMethod {
    /**
     * This is an override, so the parameter count and types must match the interface exactly.
     * Changing either breaks compilation rather than behaviour.
     */
    override fun createProducerFactory(
        context: Context,
        byteArrayPool: ByteArrayPool,
        imageDecoder: ImageDecoder,
        progressiveJpegConfig: ProgressiveJpegConfig,
        downsampleEnabled: Boolean,
        resizeAndRotateEnabledForNetwork: Boolean,
        decodeCancellationEnabled: Boolean,
        executorSupplier: ExecutorSupplier,
        pooledByteBufferFactory: PooledByteBufferFactory,
        pooledByteStreams: PooledByteStreams,
        bitmapMemoryCache: MemoryCache<CacheKey, CloseableImage>,
        encodedMemoryCache: MemoryCache<CacheKey, PooledByteBuffer>,
        defaultBufferedDiskCache: BufferedDiskCache,
        smallImageBufferedDiskCache: BufferedDiskCache,
        cacheKeyFactory: CacheKeyFactory,
        platformBitmapFactory: PlatformBitmapFactory,
        bitmapPrepareToDrawMinSizeBytes: Int,
        bitmapPrepareToDrawMaxSizeBytes: Int,
        bitmapPrepareToDrawForPrefetch: Boolean,
        maxBitmapSize: Int,
        closeableReferenceFactory: CloseableReferenceFactory,
        keepCancelledFetchAsLowPriority: Boolean,
        trackedKeysSize: Int
    ): ProducerFactory {
       // Arguments are passed by position, so their order must match the XYFrescoProducerFactory
       // constructor. Two neighbouring Booleans or Ints swapped here would still compile but would
       // set the wrong option, for example the min and max prepare-to-draw byte sizes.
       return XYFrescoProducerFactory(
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
        )
    }

}
