/*
 * Converts a Retrofit response for this image template call into its result object, failing on an
 * HTTP error, a null body, a failed envelope or null data.
 */
package com.lorvodex.net.gen.service

import com.lorvodex.net.gen.model.Edith2BaseResponse
import com.lorvodex.net.gen.model.Edith2ConfiglistImageTemplateIsRecentPublishRes
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.skynet.base.XhsResponse
import com.lorvodex.skynet.error.NullBodyException
import com.lorvodex.skynet.utils.ServerError
import retrofit2.Response

/**
 * Unwraps the [Edith2ConfiglistImageTemplateIsRecentPublishRes] data of a response,
 * throwing [ServerError] when the server reports a failure.
 */
open class ApiSnsInspirationImageTemplateIsRecentPublishGet protected constructor() : (Response<Edith2BaseResponse<Edith2ConfiglistImageTemplateIsRecentPublishRes>>) -> Edith2ConfiglistImageTemplateIsRecentPublishRes {

    final override fun invoke(response: Response<Edith2BaseResponse<Edith2ConfiglistImageTemplateIsRecentPublishRes>>): Edith2ConfiglistImageTemplateIsRecentPublishRes {
        // A supported proxy result is cast and returned before service is touched, so the later
        // checks are skipped.
        val result: PatchProxyResult = PatchProxy.proxy1Para(response, this, ApiSnsInspirationImageTemplateIsRecentPublishGet::class.java, 54156)
        if (result.isSupported) {
            return result.result as Edith2ConfiglistImageTemplateIsRecentPublishRes
        }
        // Throws before returning if the HTTP status is not successful or the body is null.
        val baseResp = service.extractBody(response)
        if (baseResp.success) {
            return baseResp.data ?: throw NullBodyException("data is null")
        }
        // Carries the envelope's code and message plus the raw response.
        throw ServerError(baseResp.code, baseResp.msg, XhsResponse(response.raw()))
    }

    lateinit var service: CapaService
}
