/*
 * Extends WrappedControllerListener so that controller lifecycle callbacks, after calling super,
 * also drive PerformanceManager's tracking. onSubmit turns the RequestInfo created at
 * setController time into a tracked request keyed by its real URL and records the submit time.
 * onFinalImageSet copies the ImageInfo, records the final event and calls finishRequest to clear
 * the controller's entries. onFailure records a final failure event.
 */
package com.meltezo.bitmap_utils.performance

import android.graphics.drawable.Animatable
import com.facebook.imagepipeline.image.ImageInfo
import com.meltezo.bitmap_utils.XhsBitmapUtils
import com.meltezo.bitmap_utils.listener_wrapper.WrappedControllerListener
import com.meltezo.bitmap_utils.model.RequiredParams

/**
 * 跟踪Controller的加载事件
 */
internal class PerformanceControllerListener : WrappedControllerListener {
    private val startTime: Long

    constructor(startTime: Long, requiredParams: RequiredParams, imageSrc: XhsBitmapUtils.ImageSource) : super(requiredParams, imageSrc) {
        this.startTime = startTime
    }

    override fun onSubmit(id: String, callerContext: Any?) {
        super.onSubmit(id, callerContext)
        val requestInfo = PerformanceManager.requestInfoByControllerId[id]
        // Registration happens once per request, and only if no other request already owns the
        // same real URL (logs); when two controllers load one URL, the first to submit keeps the
        // URL and cache-key mapping.
        if (requestInfo != null
                && !requestInfo.isTracked
                && !PerformanceManager.requestInfoByUri.containsKey(requestInfo.logs)) {
            // 说明需要跟踪
            PerformanceManager.registerRequest(requestInfo.logs, requestInfo)
            requestInfo.bitmapLoadInfo?.requestStartTime = System.currentTimeMillis()
            requestInfo.bitmapLoadInfo?.recordEvent("onSubmit")
            requestInfo.isTracked = true
        }

        // 加载过程中追加
        PerformanceManager.bitmapLoadInfoByControllerId[id]?.takeIf { !it.finished }?.let {
            // 开始提交加载请求
            it.requestStartTime = System.currentTimeMillis()
            it.recordEvent("onSubmit")
        }
    }

    override fun onFinalImageSet(id: String, imageInfo: ImageInfo?, animatable: Animatable?) {
        super.onFinalImageSet(id, imageInfo, animatable)
        // 根据controllerId找到RequestInfo
        val requestInfo = PerformanceManager.requestInfoByControllerId[id]
                ?: return

        val requestId = requestInfo.requestId
        // Without a request id, the per-controller BitmapLoadInfo is finalized through
        // recordLoadEvent, which logs even if the record has finished; with one,
        // recordRequestEventWithFlag finalizes the request-id record only if it has not yet
        // finished.
        if(requestId.isNullOrEmpty()) {
            // 没有RequestId时按controllerId查找
            val bitmapLoadInfo = PerformanceManager.bitmapLoadInfoByControllerId[id]
            bitmapLoadInfo?.setImageInfo(imageInfo)
            PerformanceManager.recordLoadEvent(bitmapLoadInfo, "onFinalImageSet", true)
            PerformanceManager.finishRequest(requestInfo)
        } else {
            val bitmapLoadInfo = PerformanceManager.bitmapLoadInfoByRequestId[requestId]
            bitmapLoadInfo?.setImageInfo(imageInfo)
            PerformanceManager.recordRequestEventWithFlag(requestId, "onFinalImageSet", true)
            PerformanceManager.finishRequest(requestInfo)
        }
    }

    override fun onFailure(id: String, throwable: Throwable?) {
        super.onFailure(id, throwable)
        val requestInfo = PerformanceManager.requestInfoByControllerId[id]
        // A failure is recorded only for requests that carry a request id.
        val requestId = requestInfo?.requestId ?: return
        PerformanceManager.recordRequestEventWithFlag(requestId, "onFailure, throwable = $throwable, message: ${throwable?.message}", true)
    }
}
