package com.lorvodex.net.gen.service

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.skynet.error.NullBodyException
import retrofit2.HttpException
import retrofit2.Response

open class CapaService {

    /**
     * Returns the body of a successful response; throws [HttpException] for an unsuccessful one
     * and [NullBodyException] when the body is missing.
     */
    fun <T> extractBody(response: Response<T>): T {
        // A supported proxy result is returned as is, skipping both checks below.
        val result: PatchProxyResult = PatchProxy.proxy1Para(response, this, CapaService::class.java, 54403)
        if (result.isSupported) {
            return result.result as T
        }
        // Status is checked first, so an error response throws even when it carries a body.
        if (!response.isSuccessful) throw HttpException(response)
        return response.body() ?: throw NullBodyException("http response body is null")
    }

    /**
     * The name the response functions call; same as [extractBody].
     */
    fun <T> extractBodyFor(response: Response<T>): T {
        return extractBody(response)
    }

    companion object {

        /**
         * Static entry point the response functions call with their service; same as
         * [extractBody].
         */
        @JvmStatic
        fun <T> extractBodyFor(service: CapaService, response: Response<T>): T {
            return service.extractBody(response)
        }
    }
}
