/*
 * Copies each request, lets CommonHeaderHelper add its common headers through its addCommonHeaders
 * member extension on the builder, and sends the copy down the chain.
 */
package com.qualenex.diandian.net

import okhttp3.Interceptor
import okhttp3.Response

/**
 * 用户信息拦截器
 * 通过CommonHeaderHelper为请求添加公共请求头
 */
class UserTokenOkHttpInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()

        // 添加公共请求头
        val requestBuilder = originalRequest.newBuilder()
        with(CommonHeaderHelper) { requestBuilder.addCommonHeaders() }

        return chain.proceed(requestBuilder.build())
    }
}
