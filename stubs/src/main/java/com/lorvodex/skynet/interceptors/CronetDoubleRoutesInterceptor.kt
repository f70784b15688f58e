package com.lorvodex.skynet.interceptors

import com.lorvodex.skynet.client.XYOkHttpInterceptor
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Stand-in for the Cronet dual-route (WiFi plus cellular) interceptor that XYOkHttpClientBuilder puts in every
 * chain (the tree's CronetDoubleRoutesInterceptor.kt probes and switches routes through the maker's Cronet fork,
 * which no registry serves). Without Cronet there is no second route: every request passes on unchanged.
 */
class CronetDoubleRoutesInterceptor : XYOkHttpInterceptor {

    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(chain.request())

    companion object {
        /** No Cronet, no second route: dual routing is never on. */
        fun isDoubleRoutesEnabled(): Boolean = false
    }
}
