/*
 * Wraps an existing DiskCacheWriteProducer and forwards each request to it with the caller's
 * consumer untouched. Encoded images passed on from the disk cache stage therefore reach the
 * caller directly.
 */
package com.meltezo.bitmap_utils.proxy.producer

import com.facebook.imagepipeline.cache.BufferedDiskCache
import com.facebook.imagepipeline.cache.CacheKeyFactory
import com.facebook.imagepipeline.image.EncodedImage
import com.facebook.imagepipeline.producers.Consumer
import com.facebook.imagepipeline.producers.DiskCacheWriteProducer
import com.facebook.imagepipeline.producers.Producer
import com.facebook.imagepipeline.producers.ProducerContext

/**
 * The superclass is built from the same caches, key factory and input producer that are kept as
 * fields here.
 */
class XYDiskCacheWriteProducer(
  private val delegate: DiskCacheWriteProducer,
  private val defaultBufferedDiskCache: BufferedDiskCache,
  private val smallImageBufferedDiskCache: BufferedDiskCache,
  private val cacheKeyFactory: CacheKeyFactory,
  private val inputProducer: Producer<EncodedImage>
) : DiskCacheWriteProducer(
  defaultBufferedDiskCache,
  smallImageBufferedDiskCache,
  cacheKeyFactory,
  inputProducer
) {

  /**
   * Unlike the other wrappers, the consumer is handed to delegate without a proxy.
   */
  override fun produceResults(consumer: Consumer<EncodedImage>, producerContext: ProducerContext) =
    delegate.produceResults(consumer, producerContext)

  private class ConsumerProxy : Consumer<EncodedImage> {
    // Every callback reads this lateinit property, so it must be assigned before the first
    // callback. Reading it earlier throws UninitializedPropertyAccessException.
    private lateinit var delegate: Consumer<EncodedImage>
    override fun onCancellation() = delegate.onCancellation()
    override fun onProgressUpdate(progress: Float) = delegate.onProgressUpdate(progress)
    override fun onNewResult(newResult: EncodedImage?, status: Int) = delegate.onNewResult(newResult, status)
    override fun onFailure(t: Throwable?) = delegate.onFailure(t)
  }
}
