/*
 * Wraps an existing BitmapMemoryCacheGetProducer so that each request is answered by that wrapped
 * instance, with the caller's consumer first placed inside a proxy. The proxy forwards every
 * callback unchanged, so the caller sees the same results, failures, cancellations and progress as
 * it would from the wrapped producer alone.
 */
package com.meltezo.bitmap_utils.proxy.producer

import com.facebook.cache.common.CacheKey
import com.facebook.common.references.CloseableReference
import com.facebook.imagepipeline.cache.CacheKeyFactory
import com.facebook.imagepipeline.cache.MemoryCache
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.producers.BitmapMemoryCacheGetProducer
import com.facebook.imagepipeline.producers.Consumer
import com.facebook.imagepipeline.producers.Producer
import com.facebook.imagepipeline.producers.ProducerContext

/**
 * 代理
 */
class XYBitmapMemoryCacheGetProducer(
  private val delegate: BitmapMemoryCacheGetProducer,
  memoryCache: MemoryCache<CacheKey, CloseableImage>,
  cacheKeyFactory: CacheKeyFactory,
  inputProducer: Producer<CloseableReference<CloseableImage>>
) : BitmapMemoryCacheGetProducer(memoryCache, cacheKeyFactory, inputProducer) {

  /**
   * The lookup itself happens in delegate; this override only swaps in the consumer.
   */
  override fun produceResults(
    consumer: Consumer<CloseableReference<CloseableImage>>,
    producerContext: ProducerContext
  ) {
    delegate.produceResults(ConsumerProxy(consumer), producerContext)
  }

  /**
   * 代理
   */
  private class ConsumerProxy(private val delegate: Consumer<CloseableReference<CloseableImage>>) :
    Consumer<CloseableReference<CloseableImage>> {

    /**
     * Each of the four callbacks calls the wrapped consumer with the same arguments, including a
     * null result reference, and returns what it returns.
     */
    override fun onCancellation() = delegate.onCancellation()

    override fun onProgressUpdate(progress: Float) = delegate.onProgressUpdate(progress)

    override fun onNewResult(closeableReference: CloseableReference<CloseableImage>?, status: Int) =
      delegate.onNewResult(closeableReference, status)

    override fun onFailure(t: Throwable?) = delegate.onFailure(t)
  }
}
