/*
 * Copies the task priority from the request's tracker tag into a CronetOkhttpTag stored on a
 * rebuilt request, so later stages can fetch it by that class. A request with no tracker tag
 * proceeds unchanged.
 */
package com.lorvodex.skynet.interceptors

import com.lorvodex.cronet_transport_for_okhttp.tags.CronetOkhttpTag
import com.lorvodex.robust.PatchProxy
import com.lorvodex.skynet.client.XYOkHttpInterceptor
import com.lorvodex.skynet.tracker.SkynetXhsNetOkhttpTracker
import com.lorvodex.xhs.net.trace.XhsNetOkhttpTracker
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 建立请求内部机制的拦截器
 */
class RequestInternalInterceptor : XYOkHttpInterceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val proxyResult = PatchProxy.proxy1Para(chain, this, RequestInternalInterceptor::class.java, 37717)
        if (proxyResult.isSupported) { return proxyResult.result as Response }
        val oldRequest = chain.request()
        // The tag stored under XhsNetOkhttpTracker must be absent or a SkynetXhsNetOkhttpTracker;
        // any other subtype makes this cast throw ClassCastException.
        val tracker = oldRequest.tag(XhsNetOkhttpTracker::class.java) as SkynetXhsNetOkhttpTracker?

        val newRequest = if (tracker != null) {
            val tag = CronetOkhttpTag(tracker.requestTaskPriority)
            oldRequest.newBuilder()
                .tag(CronetOkhttpTag::class.java, tag)
                .build()
        } else {
            oldRequest
        }

        return chain.proceed(newRequest)
    }
}
