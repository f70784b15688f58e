/*
 * Call factory that attaches the current RetrySetting to each request as a tag keyed by its class,
 * then hands the tagged copy to the forward factory.
 */
package com.lorvodex.skynet.client

import com.lorvodex.robust.PatchProxy
import com.lorvodex.skynet.retry.RetrySetting
import okhttp3.Call
import okhttp3.Request

class XYRetryCallProxy : XYCall.XYFactory {
    /**
     * Both lateinit fields must be assigned before newCall, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var retrySetting: RetrySetting

    lateinit var forward: Call.Factory


    override fun newCall(originalRequest: Request): Call {
        PatchProxy.proxy1Para(originalRequest, this, XYRetryCallProxy::class.java, 34923).apply {
            if (isSupported) {
                return result as Call
            }
        }
        // attach the retry setting to the request as a tag
        val newRequest = originalRequest.newBuilder()
                .tag(RetrySetting::class.java, retrySetting).build()
        return forward.newCall(newRequest)
    }
}
