/*
 * Turns a Retrofit Response into its decoded body for the envelope mappers, which call unwrapBody
 * before inspecting any success flag or result code.
 */
package com.lorvodex.net.gen.service

import com.lorvodex.robust.PatchProxy
import com.lorvodex.skynet.error.NullBodyException
import retrofit2.HttpException
import retrofit2.Response

open class GrowthService {

    fun <T> unwrapBody(response: Response<T>): T {
        // Robust hot-patch hook: a loaded patch may supply the result instead
        val proxyResult = PatchProxy.proxy1Para(response, this, GrowthService::class.java, 54796)
        if (!proxyResult.isSupported) {
        	// isSuccessful covers 2xx statuses only, so a 404 throws HttpException here.
        	if (!response.isSuccessful) {
        		throw HttpException(response)
        	}
        	return response.body() ?: throw NullBodyException("http response body is null")
        }
        @Suppress("UNCHECKED_CAST")
        return proxyResult.result as T
    }
}
