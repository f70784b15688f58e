/*
 * Records Fresco request-listener callbacks into PerformanceManager, after passing each one on to
 * the WrappedRequestListener base class. onRequestStart binds a Fresco requestId to the
 * RequestInfo already registered under the image's source URI string. It then puts that
 * RequestInfo and its BitmapLoadInfo into the by-requestId maps, and later callbacks reach those
 * objects only through these maps. Producer starts stamp stage start times and the image source,
 * producer successes forward those stamps, and request success or failure stamps
 * threadSwitchStartTime.
 */
package com.meltezo.bitmap_utils.performance

import com.facebook.imagepipeline.request.ImageRequest
import com.meltezo.bitmap_utils.FasterFresco
import com.meltezo.bitmap_utils.listener_wrapper.WrappedRequestListener
import com.meltezo.bitmap_utils.model.RequiredParams

/**
 * Fresco图片加载过程监听辅助类
 * 将加载过程中的各个事件记录到[PerformanceManager]
 */
class PerformanceRequestListener(requiredParams: RequiredParams) : WrappedRequestListener(requiredParams) {

    override fun onRequestCancellation(requestId: String) {
        super.onRequestCancellation(requestId)
        PerformanceManager.recordRequestEvent(requestId, "onRequestCancellation")
    }

    /**
     * Each producer start does three things. It records the stage start time on RequestInfo, which
     * only takes effect once onRequestStart has bound this id. It records an event, and it sets
     * the image source guess. Producers whose names match neither branch leave imageSource
     * unchanged.
     */
    override fun onProducerStart(requestId: String, producerName: String) {
        super.onProducerStart(requestId, producerName)
        PerformanceManager.requestInfoByRequestId[requestId]?.recordProducerStart(producerName)
        PerformanceManager.recordRequestEvent(requestId, "$producerName.onProducerStart")
        // Branch order matters: a name such as NetworkFetchProducer contains both "Network" and
        // "FetchProducer", and it is marked Network because that branch is tested first.
        when {
            producerName.contains("Network") -> {
                PerformanceManager.bitmapLoadInfoByRequestId[requestId]?.imageSource = "Network"
            }
            producerName.contains("FetchProducer") -> {
                PerformanceManager.bitmapLoadInfoByRequestId[requestId]?.imageSource = "LocalDisk"
            }
        }
    }

    override fun onRequestSuccess(request: ImageRequest?, requestId: String?, isPrefetch: Boolean) {
        super.onRequestSuccess(request, requestId, isPrefetch)
        // requestId is nullable in this callback; when it is null, nothing beyond the base call is
        // recorded.
        requestId?.let {
            PerformanceManager.recordRequestEvent(requestId, "onRequestSuccess")
            // onRequestFailure stamps the same field, so it holds the time of whichever callback
            // ended the request.
            PerformanceManager.bitmapLoadInfoByRequestId[requestId]?.threadSwitchStartTime = System.currentTimeMillis()
        }
    }

    override fun onProducerFinishWithFailure(requestId: String, producerName: String, t: Throwable?, extraMap: Map<String, String>?) {
        super.onProducerFinishWithFailure(requestId, producerName, t, extraMap)
        PerformanceManager.recordRequestEvent(requestId, "$producerName.onProducerFinishWithFailure, throwableMsg = ${t?.message}")
        // Only the message goes into the event text; the full stack trace is printed separately.
        t?.printStackTrace()
    }

    override fun onRequestStart(request: ImageRequest, callerContext: Any?, requestId: String, isPrefetch: Boolean) {
        super.onRequestStart(request, callerContext, requestId, isPrefetch)
        // Tracking starts only if three things hold: a RequestInfo was registered for the exact
        // source URI string, it is marked tracked, and the request is not a prefetch. Otherwise
        // nothing is stored, and later callbacks for this id find nothing in the by-requestId
        // maps.
        val requestInfo = PerformanceManager.requestInfoByUri[request.sourceUri.toString()]
        if (requestInfo == null || !requestInfo.isTracked || isPrefetch) {
            return
        }
        // The containsKey check and the state guard together keep each RequestInfo bound to one
        // requestId. Enum order drives the guard: SET_CONTROLLER (ordinal 0) is below
        // ON_REQUEST_START (1) and passes, while FINISH (2) does not.
        if (!PerformanceManager.requestInfoByRequestId.containsKey(requestId)) {
            if (requestInfo.state < RequestInfo.RequestState.ON_REQUEST_START) {
                requestInfo.state = RequestInfo.RequestState.ON_REQUEST_START
                requestInfo.requestId = requestId
                requestInfo.bitmapLoadInfo?.requestId = requestId
                // Both maps use the same requestId key so later producer callbacks can reach
                // either object. A null bitmapLoadInfo is not stored, so lookups give null.
                requestInfo.bitmapLoadInfo?.let { PerformanceManager.bitmapLoadInfoByRequestId.put(requestId, it) }
                PerformanceManager.requestInfoByRequestId.put(requestId, requestInfo)
                PerformanceManager.recordRequestEvent(requestId, "onRequestStart")
                // The detail line is built only at DETAIL level or above, and it is dropped when
                // no BitmapLoadInfo was stored for this id.
                if (FasterFresco.infoLevel >= FasterFresco.InfoLevel.DETAIL) {
                    val extraInfo = "PerformanceRequestListener.onRequestStart, requestId = [$requestId]" +
                            ", controllerId = ${requestInfo.controllerId}, isPrefetch = [$isPrefetch], " +
                            "controllerId = ${requestInfo.controllerId}, uri = ${request.sourceUri}"
                    PerformanceManager.bitmapLoadInfoByRequestId[requestId]?.extraInfoList?.add(extraInfo)
                }
            }
        }
    }

    override fun onProducerFinishWithSuccess(requestId: String, producerName: String, extraMap: Map<String, String>?) {
        super.onProducerFinishWithSuccess(requestId, producerName, extraMap)
        PerformanceManager.recordRequestEvent(requestId, "$producerName.onProducerFinishWithSuccess")
        // getProducerTime returns the start stamp written by recordProducerStart. It returns -1
        // when the id is unbound, the producer matches no tracked stage, or the stage never
        // started. Example: DecodeProducer stamped at 1700 gives 1700 and is forwarded, while an
        // unlisted producer gives -1 and is skipped.
        val commonTime = PerformanceManager.requestInfoByRequestId[requestId]?.getProducerTime(producerName) ?: -1L
        if (commonTime > 0) {
            PerformanceManager.bitmapLoadInfoByRequestId[requestId]?.recordProducerTime(commonTime, producerName)
        }
    }

    override fun onProducerFinishWithCancellation(requestId: String, producerName: String?, extraMap: Map<String, String>?) {
        super.onProducerFinishWithCancellation(requestId, producerName, extraMap)
        PerformanceManager.recordRequestEvent(requestId, "$producerName.onProducerFinishWithCancellation")
    }

    override fun onUltimateProducerReached(requestId: String, producerName: String, successful: Boolean) {
        super.onUltimateProducerReached(requestId, producerName, successful)
        PerformanceManager.recordRequestEvent(requestId, "$producerName.onUltimateProducerReached")
    }

    override fun onRequestFailure(request: ImageRequest?, requestId: String, throwable: Throwable?, isPrefetch: Boolean) {
        super.onRequestFailure(request, requestId, throwable, isPrefetch)
        PerformanceManager.recordRequestEvent(requestId, "onRequestFailure")
        PerformanceManager.bitmapLoadInfoByRequestId[requestId]?.threadSwitchStartTime = System.currentTimeMillis()
    }

    override fun onProducerEvent(requestId: String, producerName: String?, eventName: String?) {
        super.onProducerEvent(requestId, producerName, eventName)
        PerformanceManager.recordRequestEvent(requestId, "$producerName.onProducerEvent")
    }
}
