/*
 * Lets a request tagged with a CustomResponseEntity replace its real response with one built by
 * the entity's hook, after the request has gone through the chain.
 */
package com.lorvodex.skynet.interceptors

import okhttp3.Interceptor
import okhttp3.Response
import java.util.concurrent.atomic.AtomicBoolean

class CustomResponseInterceptor: Interceptor {
    companion object{
        val degradeEnabled = AtomicBoolean(false)
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val customResponse = request.tag(CustomResponseEntity::class.java)
        if (customResponse == null) {
            return chain.proceed(request)
        }

        val response = chain.proceed(request)
        val hook = customResponse.responseHook
        // The hook gets rebuilt copies of the request and response to decide; buildResponse may
        // still return null to keep the original.
        if (!hook.shouldIntercept(request.newBuilder().build(), response.newBuilder().build())) {
            return response
        }

        val custom = customResponse.responseHook.buildResponse(response)
        if (custom == null) {
            return response
        }

        // Only while degradeEnabled is set is the original body closed, and only when the custom
        // response carries a different body.
        if(degradeEnabled.get() && custom.body() != null && response.body() != null && custom.body()!=response?.body()) {
            response.body()?.close()
        }

        return custom
    }
}
