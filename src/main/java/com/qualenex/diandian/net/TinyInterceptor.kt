/*
 * Adds signing headers to outgoing requests: the app device id, the user token, and whatever
 * fields Tiny.sendRequest returns for the request's method, full URL and body bytes. An optional
 * RequestFilter picks which requests get signed; a non-matching request passes on untouched.
 * Errors while reading the body or signing are logged and swallowed. The request is then sent with
 * the headers set before the failure.
 */
package com.qualenex.diandian.net

import com.qualenex.common.account.AccountManager
import com.lorvodex.skynet.client.XYOkHttpInterceptor
import com.lorvodex.tiny.Tiny
import com.lorvodex.utils.core.DeviceUtils
import com.lorvodex.xhs.log.XHSLog

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

import okio.Buffer

/**
 * Tiny SDK 请求签名拦截器
 *
 * 通过 Tiny SDK 对请求 body 进行签名，将签名结果注入请求 header 中。
 */
class TinyInterceptor(
    private val filter: RequestFilter? = null
) : XYOkHttpInterceptor {

    /**
     * Returning true selects the request for signing.
     */
    fun interface RequestFilter {
        fun matches(request: Request): Boolean
    }

    companion object {
        private const val TAG = "dian-TinyInterceptor"
        private const val HEADER_DEVICE_ID = "x-legacy-did"
        private const val HEADER_SESSION_ID = "x-legacy-sid"
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        // A null filter means every request is signed.
        if (filter != null && !filter.matches(chain.request())) {
            return chain.proceed(chain.request())
        }

        val request = chain.request()
        // No extra sign fields are passed, so only the device, session and Tiny headers are set.
        return signAndProceed(chain, request, null)
    }


    private fun signAndProceed(
        chain: Interceptor.Chain,
        request: Request,
        signFields: Map<String, String>?
    ): Response {
        val newRequest = request.newBuilder().apply {
            // header() replaces any existing value with the same name, so Tiny fields set later
            // override caller fields of the same name.
            signFields?.forEach { (key, value) -> header(key, value) }

            header(HEADER_DEVICE_ID, DeviceUtils.getAppDeviceId())
            header(HEADER_SESSION_ID, AccountManager.getUserToken())

            try {
                val buffer = Buffer()
                val body = request.body()
                // One-shot and duplex bodies are not read, because writing them here would consume
                // them; such requests, and those with no body, are signed over an empty byte
                // array.
                if (body != null && !body.isOneShot && !body.isDuplex) {
                    body.writeTo(buffer)
                }
                // readByteArray drains the buffer, handing Tiny the exact bytes just written.
                val tinySignFields = Tiny.sendRequest(request.method(), request.url().toString(), buffer.readByteArray())
                tinySignFields?.forEach { (key, value) ->
                    XHSLog.infoAppLog(TAG, "tiny sign field: $key = $value")
                    header(key, value)
                }
            } catch (e: Throwable) {
                XHSLog.errorAppLogThrowable(TAG, e)
            }
        }.build()

        return chain.proceed(newRequest)
    }
}
