/*
 * Listens to Fresco request and producer events to fill in timing for the controller listener's
 * load record. When a request starts, it is linked to the controller registered for the same
 * source URI. Around ThrottlingProducer, the listener stamps a start time and then stores the
 * elapsed milliseconds in resultCode. Other producer and request events are ignored, except that
 * request failures are logged.
 */
package com.meltezo.bitmap_utils.listener_wrapper

import com.facebook.imagepipeline.listener.RequestListener
import com.facebook.imagepipeline.request.ImageRequest
import com.meltezo.bitmap_utils.apm_report.LoadTimeManager
import com.meltezo.bitmap_utils.log.BitmapLog
import com.meltezo.bitmap_utils.model.RequiredParams
import com.meltezo.bitmap_utils.performance.ImageLoadInfo
import com.lorvodex.utils.annotation.TryCatchReviewed

open class WrappedRequestListener(private val requiredParams: RequiredParams) : RequestListener {

    /**
     * 一次图片加载请求开始时回调
     */
    override fun onRequestStart(request: ImageRequest, callerContext: Any?, requestId: String, isPrefetch: Boolean) {
        val controllerId: String? = LoadTimeManager.getControllerIdByUri(request.sourceUri.toString())
        // Requests with no controller registered for their URI are left unbound. The timing steps
        // below skip any request id whose lookup returns null.
        if (controllerId != null) {
            LoadTimeManager.bindRequestToController(requestId, controllerId)
        }
    }

    /**
     * 每次调用 producer 的 run 方法之前（经过 ThrottlingProducer）
     */
    override fun onProducerStart(requestId: String, producerName: String) {
        if ("ThrottlingProducer".equals(producerName)) {
            LoadTimeManager.getImageLoadInfo(requestId, "onProducerStart")?.apply {
                // Start mark that onProducerFinishWithSuccess subtracts from when ThrottlingProducer finishes.
                lastUpdateTime = System.currentTimeMillis()
            }
        }
    }

    override fun onUltimateProducerReached(requestId: String, producerName: String, successful: Boolean) {
    }

    override fun onRequestCancellation(requestId: String) {}

    /**
     * 每次调用 producer 成功后
     */
    override fun onProducerFinishWithSuccess(requestId: String, producerName: String, extraMap: Map<String, String>?) {
        if ("ThrottlingProducer".equals(producerName)) {
            val loadTimeInfo: ImageLoadInfo? = LoadTimeManager.getImageLoadInfo(requestId, "onProducerFinishWithSuccess")
            if (loadTimeInfo != null) {
                // Elapsed time inside ThrottlingProducer: a start at 1000 and a finish at 1250
                // give 250. The controller listener subtracts this from the total cost.
                loadTimeInfo.resultCode = (System.currentTimeMillis() - loadTimeInfo.lastUpdateTime).toInt()
            }
        }
    }

    /**
     * 每次调用 producer 失败后
     */
    override fun onProducerFinishWithFailure(requestId: String, producerName: String, t: Throwable?, extraMap: Map<String, String>?) {

    }

    /**
     * producerName 回调方法
     */
    override fun onProducerEvent(requestId: String, producerName: String?, eventName: String?) {

    }

    /**
     * 每次判断是否需要及进行 requiredExtraMap 记录时
     */
    override fun requiresExtraMap(requestId: String): Boolean {
        // Returning false tells producers that this listener does not need the extra maps built.
        return false
    }

    override fun onProducerFinishWithCancellation(requestId: String, producerName: String?, extraMap: Map<String, String>?) {

    }

    /**
     * 一次图片加载请求完成时回调
     */
    override fun onRequestSuccess(request: ImageRequest?, requestId: String?, isPrefetch: Boolean) {

    }

    @TryCatchReviewed
    override fun onRequestFailure(request: ImageRequest?, requestId: String, throwable: Throwable?, isPrefetch: Boolean) {
        // The method only logs. The try keeps an error raised while building the message, such as
        // one from the request's toString, from escaping the listener callback.
        try {
            BitmapLog.logError("request = $request, throwable = ${throwable?.javaClass?.name}, message: ${throwable?.message}, cause: ${throwable?.cause}")
        } catch (e: Throwable) {
            BitmapLog.logThrowable(e)
        }
    }

}
