/*
 * Extends EncodedMemoryCacheProducer and runs the inherited encoded-memory-cache logic on each
 * request, after wrapping the caller's consumer in a proxy whose four callbacks forward to it
 * unchanged. No wrapped instance is involved: the superclass built from the given cache, key
 * factory and input producer handles the request.
 */
package com.meltezo.bitmap_utils.proxy.producer

import com.facebook.cache.common.CacheKey
import com.facebook.common.memory.PooledByteBuffer
import com.facebook.imagepipeline.cache.CacheKeyFactory
import com.facebook.imagepipeline.cache.MemoryCache
import com.facebook.imagepipeline.image.EncodedImage
import com.facebook.imagepipeline.producers.Consumer
import com.facebook.imagepipeline.producers.EncodedMemoryCacheProducer
import com.facebook.imagepipeline.producers.Producer
import com.facebook.imagepipeline.producers.ProducerContext

class XYEncodedMemoryCacheProducer(
  memoryCache: MemoryCache<CacheKey, PooledByteBuffer>,
  cacheKeyFactory: CacheKeyFactory,
  inputProducer: Producer<EncodedImage>
) : EncodedMemoryCacheProducer(memoryCache, cacheKeyFactory, inputProducer) {

  override fun produceResults(consumer: Consumer<EncodedImage>, producerContext: ProducerContext) {
    // The superclass sees the proxy as its consumer, so any handling added to the proxy applies to
    // every result this producer emits.
    super.produceResults(ConsumerProxy(consumer), producerContext)
  }

  private class ConsumerProxy(private val delegate: Consumer<EncodedImage>) : Consumer<EncodedImage> {
    override fun onCancellation() {
      delegate.onCancellation()
    }

    override fun onProgressUpdate(progress: Float) {
      delegate.onProgressUpdate(progress)
    }

    override fun onNewResult(newResult: EncodedImage?, status: Int) {
      delegate.onNewResult(newResult, status)
    }

    override fun onFailure(t: Throwable?) {
      delegate.onFailure(t)
    }
  }
}
