/*
 * Times non-prefetch Fresco image requests and reports each success or failure to the UBA tracker
 * with its URL, status, failure message and duration. onRequestStart stores a start time for each
 * request id in a concurrent map, and success, failure or cancellation removes that entry. Nothing
 * is recorded until enable is called.
 */
package com.qualenex.diandian.report

import android.os.SystemClock
import com.facebook.imagepipeline.listener.BaseRequestListener
import com.facebook.imagepipeline.request.ImageRequest
import com.qualenex.common.tracker.UBATrackerUtils
import java.util.concurrent.ConcurrentHashMap

/**
 * 应用层图片加载成功/失败上报。
 *
 * 监听 Fresco [BaseRequestListener]，请求开始时记录时间，
 * 在成功/失败时计算耗时并上报 ubatracker。
 */
object FrescoImageLoadReporter : BaseRequestListener() {

    @Volatile
    var enabled: Boolean = false

    /**
     * requestId -> 请求开始时间（elapsedRealtime）。
     */
    val pendingStartTimes = ConcurrentHashMap<String, Long>()

    override fun onRequestStart(
        request: ImageRequest,
        callerContext: Any,
        requestId: String,
        isPrefetch: Boolean
    ) {
        if (!enabled || isPrefetch) return
        pendingStartTimes[requestId] = SystemClock.elapsedRealtime()
    }

    override fun onRequestSuccess(request: ImageRequest, requestId: String, isPrefetch: Boolean) {
        // The entry is removed before the enabled check so the map is cleaned either way. A
        // request with no recorded start is reported as 0 ms.
        val elapsedMs = consumeElapsedMs(requestId)
        if (!enabled || isPrefetch) return
        reportImageLoad(request, "success", "", elapsedMs)
    }

    override fun onRequestFailure(
        request: ImageRequest,
        requestId: String,
        throwable: Throwable,
        isPrefetch: Boolean
    ) {
        val elapsedMs = consumeElapsedMs(requestId)
        if (!enabled || isPrefetch) return
        reportImageLoad(request, "fail", throwable.message ?: "", elapsedMs)
    }

    override fun onRequestCancellation(requestId: String) {
        // A cancelled request is dropped without a report.
        pendingStartTimes.remove(requestId)
    }

    private fun consumeElapsedMs(requestId: String): Long {
        val start = pendingStartTimes.remove(requestId) ?: return 0L
        return SystemClock.elapsedRealtime() - start
    }

    private fun reportImageLoad(
        request: ImageRequest,
        status: String,
        reason: String,
        elapsedMs: Long
    ) {
        val url = request.sourceUri.toString()
        UBATrackerUtils.imageLoadStatus(url, status, reason, elapsedMs)
    }

    fun enable() {
        enabled = true
    }
}
