/*
 * Wraps an existing BitmapMemoryCacheProducer: each request goes to that wrapped instance, with
 * the caller's consumer placed inside a proxy that forwards every callback unchanged. The caller
 * therefore receives the same references, status flags, failures and progress as from the wrapped
 * producer.
 */
package com.meltezo.bitmap_utils.proxy.producer

import com.facebook.cache.common.CacheKey
import com.facebook.common.references.CloseableReference
import com.facebook.imagepipeline.cache.CacheKeyFactory
import com.facebook.imagepipeline.cache.MemoryCache
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.producers.BitmapMemoryCacheProducer
import com.facebook.imagepipeline.producers.Consumer
import com.facebook.imagepipeline.producers.Producer
import com.facebook.imagepipeline.producers.ProducerContext

/**
 * 代理
 */
class XYBitmapMemoryProducer(
  private val delegate: BitmapMemoryCacheProducer,
  memoryCache: MemoryCache<CacheKey, CloseableImage>,
  cacheKeyFactory: CacheKeyFactory,
  inputProducer: Producer<CloseableReference<CloseableImage>>
) : BitmapMemoryCacheProducer(memoryCache, cacheKeyFactory, inputProducer) {

  /**
   * Results come from delegate, not from the superclass implementation. The override only swaps in
   * the proxy consumer, making one new proxy per request.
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

    override fun onCancellation() = delegate.onCancellation()

    override fun onProgressUpdate(progress: Float) = delegate.onProgressUpdate(progress)

    /**
     * The reference, possibly null, and the status bits are passed on as they are. The proxy
     * neither closes nor clones the reference, so ownership stays as the wrapped producer hands it
     * over.
     */
    override fun onNewResult(closeableReference: CloseableReference<CloseableImage>?, status: Int) =
      delegate.onNewResult(closeableReference, status)

    override fun onFailure(t: Throwable?) = delegate.onFailure(t)
  }
}
