/*
 * Converts a Retrofit response for the font styles call into its payload: the service unwraps the
 * envelope, the numeric result picks the outcome, and failures come out as exceptions rather than
 * return values.
 */
package com.lorvodex.net.gen.service

import com.lorvodex.net.gen.model.JarvisBaseResponse
import com.lorvodex.net.gen.model.JarvisCapaGetFontStylesResponse
import com.lorvodex.skynet.base.XhsResponse
import com.lorvodex.skynet.error.NullBodyException
import com.lorvodex.skynet.utils.ServerError
import retrofit2.Response

class MediaFontStylesGetMapper : (Response<JarvisBaseResponse<JarvisCapaGetFontStylesResponse>>) -> JarvisCapaGetFontStylesResponse {

    lateinit var service: CapaService

    override fun invoke(response: Response<JarvisBaseResponse<JarvisCapaGetFontStylesResponse>>): JarvisCapaGetFontStylesResponse {
        // Unwrap the response first.
        val body = CapaService.extractBodyFor(service, response)

        // If the final response is success or fail?
        if (body.result >= 0) {
            // A non-negative result with no data is still an error, so callers never receive null.
            return body.data ?: throw NullBodyException("data is null")
        }

        throw ServerError(body.result, body.msg, XhsResponse(response.raw()))
    }
}
