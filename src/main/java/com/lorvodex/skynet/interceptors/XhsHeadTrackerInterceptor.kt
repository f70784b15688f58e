/*
 * A singleton request-logging interceptor that writes its lines to SkynetLogger under its own tag.
 * Its prepareRequest override gives a request without a NetLogTrace tag a fresh one. The base
 * class calls that hook only when its host filters skip logging.
 */
package com.lorvodex.skynet.interceptors

import com.lorvodex.robust.PatchProxy
import com.lorvodex.skynet.logger.SkynetLogger
import okhttp3.Request

object XhsHeadTrackerInterceptor :
    XhsHttpTrackerInterceptor(object : XhsHttpTrackerInterceptor.Logger {
        override fun log(message: String) {
            if (PatchProxy.proxyVoid1Para(message, this, javaClass, 38203)) return
            SkynetLogger.logInfoIfEnabled("XhsHeadLoggingInterceptor", message)
        }
    }) {

    override fun prepareRequest(request: Request): Request {
        val result = PatchProxy.proxy1Para(request, this, XhsHeadTrackerInterceptor::class.java, 38207)
        if (result.isSupported) {
            return result.result as Request
        }
        // An existing tag is kept, so a trace created earlier stays with the request.
        return if (request.tag(NetLogTrace::class.java) == null) {
            request.newBuilder().tag(NetLogTrace::class.java, NetLogTrace()).build()
        } else {
            request
        }
    }
}
