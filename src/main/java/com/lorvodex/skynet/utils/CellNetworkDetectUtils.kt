/*
 * Probes either the cellular or the Wi-Fi route of Cronet's double-route setup with a timed HEAD
 * request and returns a CellNetworkDetectResult. Both public detect methods go through
 * detectNetworkSync. It returns fixed failedReason codes without sending anything when Cronet is
 * off or the chosen route's status is not 1. Otherwise it tags the request with a tracker and a
 * per-request timeout and reads the timings back from the tracker. The client is built once,
 * lazily, with double routes, the global listener and default retry disabled, and getClient shares
 * it. cronetConfig and callback are public mutable fields that nothing in this object reads.
 */
package com.lorvodex.skynet.utils

import com.lorvodex.cronet_transport_for_okhttp.helper.CronetDoubleRoutesHelper
import com.lorvodex.skynet.Skynet
import com.lorvodex.skynet.client.XYOkHttpClient
import com.lorvodex.skynet.client.XYOkHttpClientBuilder
import com.lorvodex.skynet.entities.CronetDoubleRoutesConfig
import com.lorvodex.skynet.interceptors.CronetDoubleRoutesInterceptor
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.net.trace.XhsNetOkhttpTracker
import java.io.IOException
import okhttp3.Request
import okhttp3.xhs.RequestTag

/**
 * 二合一双链路探测comm
 */
object CellNetworkDetectUtils {
    var cronetConfig: CronetDoubleRoutesConfig? = null

    // 蜂窝网络探测结果回调
    var callback: CellNetworkCallback? = null

    /**
     * Built on first access, which is synchronized by Kotlin's default lazy mode, then reused by
     * every probe and by getClient.
     */
    private val xyOkHttpClientLazy = lazy {
        XYOkHttpClientBuilder()
            .disableCronetDoubleRoutes()
            .disableGlobalEventListener()
            .disableDefaultRetry()
            .build()
    }

    // 探测域名
    val speedTestUrl = "https://api.example/speedtest"

    /**
     * 同步执行网络探测
     */
    private fun detectNetworkSync(
        isCell: Boolean,
        detectUrl: String,
        detectTimeout: Int
    ): CellNetworkDetectResult {
        // Returns failedReason 1 when Cronet is disabled in config or no engine exists.
        if (!Skynet.getConfig().enableCronet || Skynet.getCronetEngine() == null) {
            XHSLog.w("CellNetworkDetectTask", "当前没有开启Cronet")
            return CellNetworkDetectResult(failedReason = 1)
        }
        // 探测链路校验
        if (isCell && CronetDoubleRoutesHelper.getRoute1Status() != 1) {
            XHSLog.w("CellNetworkDetectTask", "当前没有移动链路")
            return CellNetworkDetectResult(failedReason = 5)
        }
        if (!isCell && CronetDoubleRoutesHelper.getRoute2Status() != 1) {
            XHSLog.w("CellNetworkDetectTask", "当前没有wifi链路")
            return CellNetworkDetectResult(failedReason = 6)
        }
        val tracker = XhsNetOkhttpTracker()
        // The timeout reaches the client through this RequestTag, looked up by its class, rather
        // than through client settings.
        val requestTag = object : RequestTag {
            override fun getRequestTimeoutMs(): Int {
                return detectTimeout
            }
        }
        val request = Request.Builder()
            .url(detectUrl)
            .head()
            .tag(XhsNetOkhttpTracker::class.java, tracker)
            .tag(RequestTag::class.java, requestTag)
            .apply {
                if (isCell) {
                    // The header value marks which route this probe targets: "cell" or "wifi".
                    addHeader("X-XHS-Network-Handle", "cell")
                } else {
                    addHeader("X-XHS-Network-Handle", "wifi")
                }
            }
            .build()
        // This all -1, success=false default is returned if a non-IO Throwable escapes before
        // either assignment.
        var result = CellNetworkDetectResult()
        // totalDuration is wall-clock time from here to the end, so on the first probe it also
        // includes building the lazy client. Example: 1000 to 1180 gives 180 ms.
        val startTime = System.currentTimeMillis()
        try {
            try {
                XHSLog.w("CellNetworkDetectTask", "开始执行探测: ${if (isCell) "4G" else "wifi"} 链路")
                tracker.callStart()
                val call = getXyOkHttpClient().newCall(request)
                val response = call.execute()
                // 读取完整响应体
                response.body()?.string()
                val endTime = System.currentTimeMillis()
                // success is true for any HTTP status, including 4xx and 5xx; only httpCode
                // distinguishes them.
                result = CellNetworkDetectResult(
                    success = true,
                    httpCode = response.code(),
                    failedReason = 0,
                    dnsDuration = tracker.dnsDuration,
                    connectDuration = tracker.connectHandshakeDuration,
                    ttfbDuration = tracker.getTTFBDuration(),
                    totalDuration = endTime - startTime
                )
                XHSLog.w("CellNetworkDetectTask", "探测结果：$result")
            } catch (e: IOException) {
                val endTime = System.currentTimeMillis()
                // httpCode stays -1 here. The tracker timings reflect only the phases reached
                // before the failure.
                result = CellNetworkDetectResult(
                    success = false,
                    failedReason = XhsNetExceptionUtil.getErrorCode(e),
                    dnsDuration = tracker.dnsDuration,
                    connectDuration = tracker.connectHandshakeDuration,
                    ttfbDuration = tracker.getTTFBDuration(),
                    totalDuration = endTime - startTime
                )
                XHSLog.w("CellNetworkDetectTask", "探测失败:$result")
            }
        } catch (e: Throwable) {
            // 其他异常不向外抛出，返回当前已得到的结果
        }
        return result
    }

    /**
     * 同步执行蜂窝网络探测
     * @param detectUrl 探测链接
     * @param detectTimeout 探测超时
     */
    fun detectCellNetwork(
        detectUrl: String,
        detectTimeout: Int
    ): CellNetworkDetectResult {
        // Blocks the calling thread until the probe finishes or times out.
        return detectNetworkSync(
            true,
            detectUrl,
            detectTimeout
        )
    }

    /**
     * 同步执行wifi网络探测
     * @param detectUrl 探测链接
     * @param detectTimeout 探测超时
     */
    fun detectWifiNetwork(
        detectUrl: String,
        detectTimeout: Int,
    ): CellNetworkDetectResult {
        // Same as detectCellNetwork but targets route 2 and sends the "wifi" header.
        return detectNetworkSync(
            false,
            detectUrl,
            detectTimeout,
        )
    }

    private fun getXyOkHttpClient(): XYOkHttpClient {
        return xyOkHttpClientLazy.value
    }

    /**
     * Returns the same lazily built client the probes use, creating it on first call.
     */
    fun getClient(): XYOkHttpClient {
        return getXyOkHttpClient()
    }

    /**
     * 蜂窝网络探测状态改变回调
     */
    interface CellNetworkStatusObserver {
        fun onStatusChanged(enable: Boolean)
    }

    /**
     * Reads the interceptor's double-routes state, which does not depend on the probe client,
     * since that client has double routes disabled.
     */
    fun isCronetRouteEnabled(): Boolean {
        return CronetDoubleRoutesInterceptor.isDoubleRoutesEnabled()
    }

    /**
     * Hook for receiving probe results and deciding when to probe or retry; this object only holds
     * it in the callback field.
     */
    interface CellNetworkCallback {
        /**
         * 探测结果回调
         * @param result 探测结果
         * @param retryRequestStatus 请求重试状态
         * @param detectTriggerSource 检测触发来源
         */
        fun onDetectResult(result: CellNetworkDetectResult, retryRequestStatus: Int, detectTriggerSource: Int)

        /**
         * 双链路启动探测逻辑触发条件判断
         * @return 探测判断
         */
        fun shouldTriggerDetect(): Boolean

        /**
         * 双链路重试逻辑触发条件判断
         * @return 重试判断
         */
        fun shouldRetry(): Boolean
    }
}
