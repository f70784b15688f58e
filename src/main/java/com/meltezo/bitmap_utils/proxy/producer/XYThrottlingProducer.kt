/*
 * Extends ThrottlingProducer, which caps how many requests pass to the input producer at once.
 * Each caller's consumer is wrapped in a pass-through proxy before the inherited throttling code
 * sees it.
 */
package com.meltezo.bitmap_utils.proxy.producer

import com.facebook.imagepipeline.producers.Consumer
import com.facebook.imagepipeline.producers.Producer
import com.facebook.imagepipeline.producers.ProducerContext
import com.facebook.imagepipeline.producers.ThrottlingProducer

import java.util.concurrent.Executor

/**
 * The limit is kept in mMaxSimultaneousRequests and handed to the superclass, which enforces it.
 */
class XYThrottlingProducer<T>(
  private val mMaxSimultaneousRequests: Int, executor: Executor,
  inputProducer: Producer<T>
) : ThrottlingProducer<T>(mMaxSimultaneousRequests, executor, inputProducer) {

  override fun produceResults(consumer: Consumer<T>, producerContext: ProducerContext) {
    super.produceResults(ConsumerProxy(consumer), producerContext)
  }

  private class ConsumerProxy<T>(private val delegate: Consumer<T>) : Consumer<T> {
    override fun onCancellation() = delegate.onCancellation()
    override fun onNewResult(newResult: T?, status: Int) = delegate.onNewResult(newResult, status)
    override fun onProgressUpdate(progress: Float) = delegate.onProgressUpdate(progress)
    override fun onFailure(t: Throwable?) = delegate.onFailure(t)
  }

}
