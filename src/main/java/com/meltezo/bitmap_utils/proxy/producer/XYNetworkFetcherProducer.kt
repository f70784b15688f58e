/*
 * Wraps an existing NetworkFetchProducer and passes each request to it, with the caller's consumer
 * inside a proxy. The proxy forwards encoded images, failures, cancellations and download progress
 * unchanged.
 */
package com.meltezo.bitmap_utils.proxy.producer

import com.facebook.common.memory.ByteArrayPool
import com.facebook.common.memory.PooledByteBufferFactory
import com.facebook.imagepipeline.image.EncodedImage
import com.facebook.imagepipeline.producers.Consumer
import com.facebook.imagepipeline.producers.NetworkFetchProducer
import com.facebook.imagepipeline.producers.NetworkFetcher
import com.facebook.imagepipeline.producers.ProducerContext

class XYNetworkFetcherProducer(
  private val delegate: NetworkFetchProducer,
  pooledByteBufferFactory: PooledByteBufferFactory,
  byteArrayPool: ByteArrayPool,
  networkFetcher: NetworkFetcher<*>
) : NetworkFetchProducer(pooledByteBufferFactory, byteArrayPool, networkFetcher) {

  override fun produceResults(
    consumer: Consumer<EncodedImage>,
    context: ProducerContext
  ) {
    // The download runs in delegate; this override only wraps the consumer, making one new proxy
    // per request.
    delegate.produceResults(ConsumerProxy(consumer), context)
  }

  private class ConsumerProxy(private val delegate: Consumer<EncodedImage>) :
    Consumer<EncodedImage> {

    override fun onCancellation() = delegate.onCancellation()

    /**
     * Progress values are passed on as received, with no clamping or rescaling.
     */
    override fun onProgressUpdate(p: Float) = delegate.onProgressUpdate(p)

    override fun onNewResult(newResult: EncodedImage?, status: Int) {
      delegate.onNewResult(newResult, status)
    }

    override fun onFailure(t: Throwable?) = delegate.onFailure(t)
  }
}
