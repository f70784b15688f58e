/*
 * Adds a fixed Referer header to outgoing requests, with three pass-through exits checked in
 * order. The request passes unchanged if the RefererConfigHelper switch is off, if it already
 * carries a Referer, or if its host is listed in RefererConfigHelper.refererList.
 */
package com.lorvodex.skynet.interceptors

import com.lorvodex.robust.PatchProxy
import com.lorvodex.skynet.config.RefererConfigHelper
import com.lorvodex.skynet.logger.SkynetLogger
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 检查并添加请求头添加Referer字段
 */
class RefererHeaderInterceptor(private val referer: String = "https://app.example/") : Interceptor{
    override fun intercept(chain: Interceptor.Chain): Response {
        val proxyResult = PatchProxy.proxy1Para(chain, this, RefererHeaderInterceptor::class.java, 37713)
        if (proxyResult.isSupported) {
            return proxyResult.result as Response
        }
        val originalRequest = chain.request()

        if (!RefererConfigHelper.isEnabled()) {
            SkynetLogger.logDebugIfEnabled(TAG, "RefererConfigHelper.enable is false!!")
            return chain.proceed(originalRequest)
        }
        // An existing Referer is never overwritten, whatever its value.
        if (originalRequest.header("Referer") != null) {
            SkynetLogger.logDebugIfEnabled(TAG, "Referer header already set!!")
            return chain.proceed(originalRequest)
        }

        val host = originalRequest.url().host()
        // The request's host is tested with refererList.contains, and a match skips the header.
        if (RefererConfigHelper.refererList.contains(host)) {
            SkynetLogger.logDebugIfEnabled(TAG, "host:$host in referer black list!!")
            return chain.proceed(originalRequest)
        }
        // header() would replace an existing value, but the checks above ensure none exists here,
        // so exactly one Referer is sent.
        val request = originalRequest.newBuilder()
            .header("Referer", referer)
            .build()

        return chain.proceed(request)
    }

    companion object {
        private const val TAG = "RefererHeaderInterceptor"
    }
}
