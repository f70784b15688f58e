/*
 * Passes every request down the chain unchanged and returns whatever response the rest of the
 * chain produces.
 */
package com.qualenex.diandian.net

import com.lorvodex.skynet.client.XYOkHttpInterceptor

import okhttp3.Interceptor
import okhttp3.Response

/**
 * rn调试拦截器
 */
class RNRequestDevInterceptor : XYOkHttpInterceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(chain.request())
    }

}
