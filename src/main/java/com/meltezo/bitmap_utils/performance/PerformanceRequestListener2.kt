/*
 * Tracks the same request lifecycle as PerformanceRequestListener, but through Fresco's
 * RequestListener2 interface, where each callback gets a ProducerContext carrying the request id
 * and the prefetch flag. Every on-callback ignores prefetch requests. onRequestStart binds the
 * context id to the RequestInfo registered under the source URI and puts it and its BitmapLoadInfo
 * into PerformanceManager's by-requestId maps; later callbacks reach those objects only through
 * these maps. Producer starts stamp stage times and the image source, producer successes forward
 * those stamps, and every producer finish appends the producer's extraMap to the load info.
 */
package com.meltezo.bitmap_utils.performance

import com.facebook.imagepipeline.listener.RequestListener2
import com.facebook.imagepipeline.producers.ProducerContext
import com.meltezo.bitmap_utils.FasterFresco
import com.meltezo.bitmap_utils.log.BitmapLog

/**
 * 基于[RequestListener2]的加载过程监听，只记录非预取请求的事件
 */
object PerformanceRequestListener2 : RequestListener2 {
    override fun onRequestFailure(producerContext: ProducerContext, throwable: Throwable?) {
        if (!producerContext.isPrefetch) {
            producerContext.id?.let {
                PerformanceManager.recordRequestEvent(producerContext.id, "onRequestFailure")
            }
            // The throwable is logged for every non-prefetch failure, even when the context id is
            // null and no event is recorded.
            BitmapLog.logThrowable(throwable)
        }
    }

    override fun onUltimateProducerReached(producerContext: ProducerContext, producerName: String, successful: Boolean) {
        if (!producerContext.isPrefetch) {
            producerContext.id?.let {
                PerformanceManager.recordRequestEvent(producerContext.id, "$producerName.onUltimateProducerReached")
            }
        }
    }

    override fun onProducerStart(producerContext: ProducerContext, producerName: String) {
        if (!producerContext.isPrefetch) {
            // The start time is recorded only after onRequestStart has bound this id to a RequestInfo.
            PerformanceManager.requestInfoByRequestId[producerContext.id]?.recordProducerStart(producerName)
            producerContext.id?.let {
                PerformanceManager.recordRequestEvent(producerContext.id, "$producerName.onProducerStart")
            }

            // The source guess matches PerformanceRequestListener: "Network" is tested first, so a
            // name containing both "Network" and "FetchProducer" is reported as Network.
            if (producerName.contains("Network")) {
                PerformanceManager.bitmapLoadInfoByRequestId[producerContext.id]?.imageSource = "Network"
            } else if (producerName.contains("FetchProducer")) {
                PerformanceManager.bitmapLoadInfoByRequestId[producerContext.id]?.imageSource = "LocalDisk"
            }
        }
    }

    override fun onRequestStart(producerContext: ProducerContext) {
        if (!producerContext.isPrefetch) {
            val requestId = producerContext.id
            val requestInfo = PerformanceManager.requestInfoByUri[producerContext.imageRequest.sourceUri.toString()]
            // Unlike PerformanceRequestListener, this also requires the RequestInfo's requestId to
            // still be empty, so a RequestInfo already bound by either listener is never rebound
            // to another id.
            if (requestInfo != null && requestInfo.isTracked && requestInfo.requestId.isNullOrEmpty()
                    && !PerformanceManager.requestInfoByRequestId.containsKey(requestId)) {
                // Only SET_CONTROLLER passes this guard, because it is the only state ordered
                // before ON_REQUEST_START; a FINISH state leaves everything unbound.
                if (requestInfo.state < RequestInfo.RequestState.ON_REQUEST_START) {
                    requestInfo.requestId = requestId
                    requestInfo.state = RequestInfo.RequestState.ON_REQUEST_START
                    requestInfo.bitmapLoadInfo?.requestId = requestId
                    requestInfo.bitmapLoadInfo?.let { PerformanceManager.bitmapLoadInfoByRequestId.put(requestId, it) }
                    PerformanceManager.requestInfoByRequestId.put(requestId, requestInfo)
                    PerformanceManager.recordRequestEvent(requestId, "onRequestStart")
                    // The detail line is added only at DETAIL level or above, and it is dropped if
                    // no BitmapLoadInfo was stored for this id.
                    if (FasterFresco.infoLevel >= FasterFresco.InfoLevel.DETAIL) {
                        val extraInfo = "PerformanceRequestListener.onRequestStart, requestId = [$requestId]" +
                                ", controllerId = ${requestInfo.controllerId}, isPrefetch = [${producerContext.isPrefetch}], " +
                                "uri = ${producerContext.imageRequest.sourceUri}"
                        PerformanceManager.bitmapLoadInfoByRequestId[requestId]?.extraInfoList?.add(extraInfo)
                    }
                }
            }
        }
    }

    override fun onProducerFinishWithCancellation(producerContext: ProducerContext, producerName: String, extraMap: MutableMap<String, String>?) {
        if (!producerContext.isPrefetch) {
            producerContext.id?.let {
                PerformanceManager.recordRequestEvent(producerContext.id, "$producerName.onProducerFinishWithCancellation")
            }
            appendExtraMap(producerContext, producerName, extraMap)
        }
    }

    override fun onRequestSuccess(producerContext: ProducerContext) {
        if (!producerContext.isPrefetch) {
            producerContext.id?.let {
                // The stamp is taken before the event is recorded and before setImageInfo(null)
                // runs, so it marks the earliest moment this callback handles.
                PerformanceManager.bitmapLoadInfoByRequestId[producerContext.id]?.threadSwitchStartTime = System.currentTimeMillis()
                PerformanceManager.recordRequestEvent(producerContext.id, "onRequestSuccess")
                PerformanceManager.bitmapLoadInfoByRequestId[producerContext.id]?.setImageInfo(null)
            }
        }
    }

    override fun onRequestCancellation(producerContext: ProducerContext) {
        if (!producerContext.isPrefetch) {
            producerContext.id?.let {
                PerformanceManager.recordRequestEvent(producerContext.id, "onRequestCancellation")
            }
        }
    }

    override fun onProducerFinishWithSuccess(producerContext: ProducerContext, producerName: String, extraMap: MutableMap<String, String>?) {
        if (!producerContext.isPrefetch) {
            producerContext.id?.let {
                PerformanceManager.recordRequestEvent(producerContext.id, "$producerName.onProducerFinishWithSuccess")
            }
            // The start stamp from recordProducerStart is forwarded only when positive. An unbound
            // id, an unlisted producer, or a stage that never started all give -1 and are skipped.
            val commonTime = PerformanceManager.requestInfoByRequestId[producerContext.id]?.getProducerTime(producerName) ?: -1L
            if (commonTime > 0) {
                PerformanceManager.bitmapLoadInfoByRequestId[producerContext.id]?.recordProducerTime(commonTime, producerName)
            }
            appendExtraMap(producerContext, producerName, extraMap)
        }
    }

    /**
     * Returning true for every producer asks the pipeline to supply extraMap to the finish
     * callbacks, which pass it to appendExtraMap.
     */
    override fun requiresExtraMap(producerContext: ProducerContext, producerName: String): Boolean {
        return true
    }

    override fun onProducerFinishWithFailure(producerContext: ProducerContext, producerName: String?, t: Throwable?, extraMap: MutableMap<String, String>?) {
        if (!producerContext.isPrefetch) {
            producerContext.id?.let {
                PerformanceManager.recordRequestEvent(producerContext.id, "$producerName.onProducerFinishWithFailure")
            }
            appendExtraMap(producerContext, producerName, extraMap)
        }
    }

    override fun onProducerEvent(producerContext: ProducerContext, producerName: String, eventName: String) {
        if (!producerContext.isPrefetch) {
            PerformanceManager.recordRequestEvent(producerContext.id, "$producerName.onProducerEvent")
        }
    }

    /**
     * Entries go to infoList, which is separate from the extraInfoList that onRequestStart fills.
     * A null extraMap is written as the text "null". Nothing is stored when no BitmapLoadInfo is
     * bound to the context id.
     */
    fun appendExtraMap(producerContext: ProducerContext, producerName: String?, extraMap: MutableMap<String, String>?) {
        PerformanceManager.bitmapLoadInfoByRequestId[producerContext.id]?.infoList?.add("$producerName.extraMap: $extraMap")
    }
}
