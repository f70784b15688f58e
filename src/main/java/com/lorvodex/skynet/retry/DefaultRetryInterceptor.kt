package com.lorvodex.skynet.retry

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends a request again after an IOException as its RetrySetting tag allows. A request without
 * the tag, or with maxRetryCount <= 0, goes out once. An HTTP response of any code is returned as
 * it is; after the last attempt its IOException is thrown.
 */
class DefaultRetryInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val setting = request.tag(RetrySetting::class.java)
                ?: return chain.proceed(request)
        var attempt = 0
        while (true) {
            try {
                return chain.proceed(request)
            } catch (e: IOException) {
                if (attempt >= setting.maxRetryCount || chain.call().isCanceled) {
                    throw e
                }
                attempt++
                if (setting.retryIntervalMs > 0) {
                    try {
                        Thread.sleep(setting.retryIntervalMs)
                    } catch (interrupted: InterruptedException) {
                        Thread.currentThread().interrupt()
                        throw e
                    }
                }
            }
        }
    }
}
