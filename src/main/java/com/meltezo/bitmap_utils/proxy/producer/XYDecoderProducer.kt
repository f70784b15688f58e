/*
 * Extends DecodeProducer directly, so decoding encoded images into closeable images runs in the
 * inherited code, with each caller's consumer wrapped in a proxy that forwards every callback
 * unchanged. Unlike the cache wrappers, there is no separate delegate instance: the superclass
 * built from these constructor arguments does the work.
 */
package com.meltezo.bitmap_utils.proxy.producer

import com.facebook.common.memory.ByteArrayPool
import com.facebook.common.internal.Suppliers
import com.facebook.common.references.CloseableReference
import com.facebook.imagepipeline.core.CloseableReferenceFactory
import com.facebook.imagepipeline.decoder.ImageDecoder
import com.facebook.imagepipeline.decoder.ProgressiveJpegConfig
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.image.EncodedImage
import com.facebook.imagepipeline.producers.Consumer
import com.facebook.imagepipeline.producers.DecodeProducer
import com.facebook.imagepipeline.producers.Producer
import com.facebook.imagepipeline.producers.ProducerContext

import java.util.concurrent.Executor

/**
 * The last two superclass arguments are fixed to null and a Boolean supplier that always yields
 * false, so callers of this constructor cannot set them.
 */
class XYDecoderProducer(
  byteArrayPool: ByteArrayPool,
  executor: Executor,
  imageDecoder: ImageDecoder,
  progressiveJpegConfig: ProgressiveJpegConfig,
  downsampleEnabled: Boolean,
  downsampleEnabledForNetwork: Boolean,
  decodeCancellationEnabled: Boolean,
  inputProducer: Producer<EncodedImage>,
  maxBitmapSize: Int,
  closeableReferenceFactory: CloseableReferenceFactory
) : DecodeProducer(
  byteArrayPool,
  executor,
  imageDecoder,
  progressiveJpegConfig,
  downsampleEnabled,
  downsampleEnabledForNetwork,
  decodeCancellationEnabled,
  inputProducer,
  maxBitmapSize,
  closeableReferenceFactory,
  null,
  Suppliers.BOOLEAN_FALSE
) {

  override fun produceResults(
    consumer: Consumer<CloseableReference<CloseableImage>>,
    context: ProducerContext
  ) {
      // A new proxy is made for each call, so proxies never share state across requests.
      super.produceResults(ConsumerProxy(consumer), context)
  }

  private class ConsumerProxy(private val delegate: Consumer<CloseableReference<CloseableImage>>) : Consumer<CloseableReference<CloseableImage>> {
    override fun onCancellation() = delegate.onCancellation()
    override fun onProgressUpdate(progress: Float) = delegate.onProgressUpdate(progress)
    /**
     * Decoded results, whether intermediate or final as the status bits say, reach the caller
     * exactly as the decoder emits them.
     */
    override fun onNewResult(newResult: CloseableReference<CloseableImage>?, status: Int) = delegate.onNewResult(newResult, status)
    override fun onFailure(t: Throwable?) = delegate.onFailure(t)
  }
}
