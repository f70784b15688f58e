/*
 * Unwraps transition category info from a Retrofit response, with the service handling HTTP status
 * and body and this method handling the success flag and data.
 */
package com.lorvodex.net.gen.service

import com.lorvodex.net.gen.model.Edith2BaseResponse
import com.lorvodex.net.gen.model.Edith2TransitionCategoryInfoRes
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.skynet.base.XhsResponse
import com.lorvodex.skynet.error.NullBodyException
import com.lorvodex.skynet.utils.ServerError
import retrofit2.Response

/**
 * Unwraps the [Edith2TransitionCategoryInfoRes] data of a response, throwing [ServerError]
 * when the server reports a failure.
 */
open class ApiSnsInspirationV2TransitionsGet protected constructor() : (Response<Edith2BaseResponse<Edith2TransitionCategoryInfoRes>>) -> Edith2TransitionCategoryInfoRes {

    final override fun invoke(response: Response<Edith2BaseResponse<Edith2TransitionCategoryInfoRes>>): Edith2TransitionCategoryInfoRes {
        // If the proxy result is supported, its value is returned after a cast and nothing else
        // runs.
        val result: PatchProxyResult = PatchProxy.proxy1Para(response, this, ApiSnsInspirationV2TransitionsGet::class.java, 54158)
        if (result.isSupported) {
            return result.result as Edith2TransitionCategoryInfoRes
        }
        val baseResp = service.extractBody(response)
        if (baseResp.success) {
            // Returns non-null data or throws NullBodyException.
            return baseResp.data ?: throw NullBodyException("data is null")
        }
        // Reached only when success is false.
        throw ServerError(baseResp.code, baseResp.msg, XhsResponse(response.raw()))
    }

    /**
     * Accessed on every unproxied call, so it must be assigned first.
     */
    lateinit var service: CapaService
}
