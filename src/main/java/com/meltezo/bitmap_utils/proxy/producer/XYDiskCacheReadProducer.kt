/*
 * Wraps an existing DiskCacheReadProducer: each request is served by that wrapped instance, with
 * the caller's consumer placed in a proxy. The proxy forwards encoded images, failures,
 * cancellations and progress unchanged.
 */
package com.meltezo.bitmap_utils.proxy.producer

import com.facebook.imagepipeline.cache.BufferedDiskCache
import com.facebook.imagepipeline.cache.CacheKeyFactory
import com.facebook.imagepipeline.image.EncodedImage
import com.facebook.imagepipeline.producers.Consumer
import com.facebook.imagepipeline.producers.DiskCacheReadProducer
import com.facebook.imagepipeline.producers.Producer
import com.facebook.imagepipeline.producers.ProducerContext

/**
 * The two disk caches, the key factory and the input producer are kept as fields and also passed
 * to the superclass constructor. Requests themselves go to delegate.
 */
class XYDiskCacheReadProducer(
  private val delegate: DiskCacheReadProducer,
  private val defaultBufferedDiskCache: BufferedDiskCache,
  private val smallImageBufferedDiskCache: BufferedDiskCache,
  private val cacheKeyFactory: CacheKeyFactory,
  private val inputProducer: Producer<EncodedImage>
) :
  DiskCacheReadProducer(
    defaultBufferedDiskCache,
    smallImageBufferedDiskCache,
    cacheKeyFactory,
    inputProducer
  ) {

  /**
   * Written as an expression body, so it returns whatever delegate.produceResults returns, which
   * is Unit.
   */
  override fun produceResults(
    consumer: Consumer<EncodedImage>,
    producerContext: ProducerContext
  ) =
    delegate.produceResults(ConsumerProxy(consumer), producerContext)

  private class ConsumerProxy(private val delegate: Consumer<EncodedImage>) : Consumer<EncodedImage> {
    override fun onCancellation() = delegate.onCancellation()
    override fun onProgressUpdate(progress: Float) = delegate.onProgressUpdate(progress)
    override fun onNewResult(newResult: EncodedImage?, status: Int) = delegate.onNewResult(newResult, status)
    override fun onFailure(t: Throwable?) = delegate.onFailure(t)
  }
}
