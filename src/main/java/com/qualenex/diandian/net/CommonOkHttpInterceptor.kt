/*
 * Adds shared headers to every outgoing OkHttp request. intercept copies the incoming request into
 * a builder, addRequestHeaders attaches common headers, the client IP, latitude and longitude read
 * from ChatCache, and a trace id, and the rebuilt request then proceeds down the chain.
 */
package com.qualenex.diandian.net

import com.qualenex.common.utils.NetworkUtils
import com.qualenex.diandian.utils.ChatCache
import com.qualenex.diandian.utils.TraceIdUtil
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

class CommonOkHttpInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val builder = request.newBuilder()
        addRequestHeaders(request, builder)
        return chain.proceed(builder.build())
    }

    fun addRequestHeaders(request: Request, builder: Request.Builder) {
        // The with block returns whatever addCommonHeaders returns, and the chained addHeader
        // calls apply to that builder.
        with(CommonHeaderHelper) { builder.addCommonHeaders() }
            .addHeader("x-ip-info", NetworkUtils.getIPAddress(true))
            .addHeader("x-location-latitude", ChatCache.primaryMetric.toString())
            .addHeader("x-location-longitude", ChatCache.secondaryMetric.toString())
        // Only add a trace id when the request doesn't carry one yet
        val traceId = request.header("x-xray-traceid")
        // An empty header value counts as missing, so a new trace id is generated for it too.
        if (traceId.isNullOrEmpty()) {
            builder.addHeader("x-xray-traceid", TraceIdUtil.generateTraceId())
        }
    }

    companion object
}
