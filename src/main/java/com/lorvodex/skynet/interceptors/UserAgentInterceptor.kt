/*
 * Sets the User-Agent header before the request proceeds. An existing header is left alone unless
 * forceRewrite is set; with forceRewrite and the Cronet engine enabled, an existing header throws
 * instead. The value comes from the provider when it returns non-null, or else from the
 * constructor value. An empty result falls back to the AppUtils agent plus " NetType/Unknown".
 */
package com.lorvodex.skynet.interceptors

import com.lorvodex.skynet.Skynet
import com.lorvodex.utils.core.AppUtils
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 设置UserAgent
 */
internal class UserAgentInterceptor(
    private val userAgent: String,
    private val forceRewrite: Boolean,
    private val userAgentProvider: UserAgentProvider?
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val hadUserAgent = originalRequest.header("User-Agent") != null
        if (hadUserAgent && !forceRewrite) {
            return chain.proceed(originalRequest)
        }

        if (hadUserAgent) {
            if (Skynet.isCronetEngineEnabled()) {
                throw IllegalArgumentException("User-Agent 需要统一设置")
            }
        }

        val newUserAgent = (userAgentProvider?.getUserAgent() ?: userAgent).let { ua ->
            if (ua.isEmpty()) {
                "${AppUtils.getUserAgent()} NetType/Unknown"
            } else ua
        }
        val newRequest = originalRequest.newBuilder()
            .header("User-Agent", newUserAgent)
            .build()
        return chain.proceed(newRequest)
    }
}
