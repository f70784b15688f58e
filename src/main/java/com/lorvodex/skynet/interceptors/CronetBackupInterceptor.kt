/*
 * Retries failed GET requests sent over Cronet with a plain OkHttp client, but only when the
 * Cronet network error code is in a configured set. Requests pass through unchanged unless
 * cronetEnabled is set and the call is a Cronet call. On an IOException the interceptor unwraps
 * two levels of cause to find a NetworkExceptionImpl and checks its internal error code against
 * retryErrorCodes. A successful fallback turns off the shared enabled flag of XYOkHttpClient and
 * records the outcome in the request's tracker.
 */
package com.lorvodex.skynet.interceptors

import com.lorvodex.cronet_transport_for_okhttp.CronetCallFactory
import com.lorvodex.skynet.client.XYOkHttpClient
import com.lorvodex.skynet.client.XYOkHttpInterceptor
import com.lorvodex.skynet.tracker.SkynetXhsNetOkhttpTracker
import com.lorvodex.thread_lib.data_structure.ConcurrentHashSet
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.net.trace.XhsNetOkhttpTracker
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import org.chromium.net.impl.NetworkExceptionImpl
import java.io.IOException
import java.util.concurrent.TimeUnit

class CronetBackupInterceptor : XYOkHttpInterceptor {
    companion object {
        const val TAG = "CronetBackupInterceptor"

        // 缺省为false
        @JvmStatic
        var cronetEnabled = false

        /**
         * Built on first use and shared by every instance; the 5-second call timeout bounds the
         * whole fallback call.
         */
        private val client by lazy {
            OkHttpClient.Builder().callTimeout(5000, TimeUnit.MILLISECONDS).build()
        }

        /**
         * Cronet internal error codes that qualify for a fallback. It starts empty, so nothing is
         * retried until codes are added.
         */
        @JvmStatic
        val retryErrorCodes = ConcurrentHashSet<Int>()
    }

    @TryCatchReviewed
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        if (!cronetEnabled || chain.call() !is CronetCallFactory.CronetCall) {
            return chain.proceed(originalRequest)
        }
        // Only GET requests take the fallback path, so other methods are never sent a second time
        // here.
        if (originalRequest.method() != "GET") {
            return chain.proceed(originalRequest)
        }
        try {
            return chain.proceed(originalRequest)
        } catch (error: IOException) {
            // The NetworkExceptionImpl sits two levels deep in the cause chain; any other failure
            // shape is rethrown unchanged at the end.
            if (error.cause?.cause is NetworkExceptionImpl) {
                val networkException = error.cause!!.cause as NetworkExceptionImpl
                if (!retryErrorCodes.contains(networkException.cronetInternalErrorCode)) {
                    throw error
                }
                val tracker = originalRequest.tag(XhsNetOkhttpTracker::class.java) as SkynetXhsNetOkhttpTracker?
                try {
                    // The original request is sent again through the separate client, outside this
                    // chain, so the interceptors of this chain don't run for the retry.
                    val retryCall = client.newCall(originalRequest)
                    val exeCall = retryCall.execute()
                    // compareAndSet changes the enabled flag only while it is still true, so many
                    // successful fallbacks change it once.
                    XYOkHttpClient.getEnabledFlag().compareAndSet(true, false)
                    XHSLog.warnAppLog(TAG, "Cronet主请求失败，Okhttp兜底请求成功")
                    tracker?.let {
                        it.extraInfo?.put("okhttp_retry_for_cronet", 1)
                    }
                    return exeCall
                } catch (ignored: IOException) {
                    // 忽略
                }
                // If the fallback also fails, its exception is dropped, the tracker is marked with
                // 0 and the original Cronet error is rethrown.
                tracker?.let {
                    it.extraInfo?.put("okhttp_retry_for_cronet", 0)
                }
                throw error
            }
            throw error
        }
    }
}
