/*
 * Consumes the enforce_replace_ua_header marker. When the marker is present, its value replaces an
 * existing User-Agent, any Referer is dropped, and the marker itself is removed before the request
 * is sent. Requests without the marker pass through unchanged.
 */
package com.lorvodex.download.downloader.interceptor

import com.lorvodex.skynet.client.XYOkHttpInterceptor
import com.lorvodex.xhs.log.XHSLog
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class ReplaceHeaderInterceptor : XYOkHttpInterceptor {
    private val tag = "xhsNetModifyHeaderInterceptor"
    private val refererHeaderName = "Referer"
    private val userAgentHeaderName = "User-Agent"
    private val replaceHeaderName = "enforce_replace_ua_header"

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val replaceHeader = originalRequest.header(replaceHeaderName)
        // Logs on every request, including a null value when the marker is absent.
        XHSLog.debugAppLog(tag, "ENFORCE_REPLACE_UA_HEADER: $replaceHeader")


        if (replaceHeader != null) {
            val uaHeader = originalRequest.header(userAgentHeaderName)
            val referHeader = originalRequest.header(refererHeaderName)
            XHSLog.debugAppLog(tag, "Before Replace, UAHeader: $uaHeader, referHeader: $referHeader")
            val request = originalRequest.newBuilder()
            // A User-Agent is swapped only if the request already has one at this point; otherwise
            // none is added, though the marker is still stripped.
            if (uaHeader != null) {
                request.removeHeader(userAgentHeaderName).addHeader(userAgentHeaderName, replaceHeader)
            }
            if (referHeader != null) {
                request.removeHeader(refererHeaderName)
            }
            request.removeHeader(replaceHeaderName)
            return chain.proceed(request.build())
        }

        return chain.proceed(originalRequest)
    }
}
