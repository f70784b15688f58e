/*
 * Unwraps a Retrofit response for main object segmentation into its result object, delegating HTTP
 * status and body checks to the shared service and then testing the envelope's success flag and
 * data field.
 */
package com.lorvodex.net.gen.service

import com.lorvodex.net.gen.model.Edith2BaseResponse
import com.lorvodex.net.gen.model.Edith2MainObjectSegAiMainobjectsegMainobjectsegRes
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.skynet.base.XhsResponse
import com.lorvodex.skynet.error.NullBodyException
import com.lorvodex.skynet.utils.ServerError
import retrofit2.Response

/**
 * Unwraps the [Edith2MainObjectSegAiMainobjectsegMainobjectsegRes] data of a response,
 * throwing [ServerError] when the server reports a failure.
 */
open class ApiMediaV1MediaAiMainobjectsegMainobjectsegPost protected constructor() : (Response<Edith2BaseResponse<Edith2MainObjectSegAiMainobjectsegMainobjectsegRes>>) -> Edith2MainObjectSegAiMainobjectsegMainobjectsegRes {

    final override fun invoke(response: Response<Edith2BaseResponse<Edith2MainObjectSegAiMainobjectsegMainobjectsegRes>>): Edith2MainObjectSegAiMainobjectsegMainobjectsegRes {
        // The receiver, this class and the fixed number 54127 go to PatchProxy; a supported result
        // is returned as is after a cast.
        val result: PatchProxyResult = PatchProxy.proxy1Para(response, this, ApiMediaV1MediaAiMainobjectsegMainobjectsegPost::class.java, 54127)
        if (result.isSupported) {
            return result.result as Edith2MainObjectSegAiMainobjectsegMainobjectsegRes
        }
        val baseResp = service.extractBody(response)
        if (baseResp.success) {
            return baseResp.data ?: throw NullBodyException("data is null")
        }
        // The failure keeps the server's code and message and wraps the raw HTTP response taken
        // from response.raw().
        throw ServerError(baseResp.code, baseResp.msg, XhsResponse(response.raw()))
    }

    /**
     * Read on each unproxied call, so it must be assigned first.
     */
    lateinit var service: CapaService
}
