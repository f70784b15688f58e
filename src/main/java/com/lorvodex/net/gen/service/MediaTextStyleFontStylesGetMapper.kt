/*
 * Extracts the text style templates payload from a Retrofit response, using the envelope's success
 * flag to choose between returning the data and raising an exception.
 */
package com.lorvodex.net.gen.service

import com.lorvodex.net.gen.model.Edith2BaseResponse
import com.lorvodex.net.gen.model.Edith2ConfiglistTextStyleTemplatesRes
import com.lorvodex.skynet.base.XhsResponse
import com.lorvodex.skynet.error.NullBodyException
import com.lorvodex.skynet.utils.ServerError
import retrofit2.Response

class MediaTextStyleFontStylesGetMapper : (Response<Edith2BaseResponse<Edith2ConfiglistTextStyleTemplatesRes>>) -> Edith2ConfiglistTextStyleTemplatesRes {

    lateinit var service: CapaService

    /**
     * Callers get either non-null data or an exception, and service must already be set when this
     * runs.
     */
    override fun invoke(response: Response<Edith2BaseResponse<Edith2ConfiglistTextStyleTemplatesRes>>): Edith2ConfiglistTextStyleTemplatesRes {
        // Unwrap the response first.
        val body = CapaService.extractBodyFor(service, response)

        // If the final response is success or fail?
        if (body.success) {
            return body.data ?: throw NullBodyException("data is null")
        }

        // The thrown error carries the envelope's code and message together with the raw HTTP
        // response.
        throw ServerError(body.code, body.msg, XhsResponse(response.raw()))
    }
}
