/*
 * Resolves a Retrofit response for the media title font call to its payload: a non-negative result
 * returns the data, and any other result throws.
 */
package com.lorvodex.net.gen.service

import com.lorvodex.net.gen.model.JarvisBaseResponse
import com.lorvodex.net.gen.model.JarvisCapaMediaTitleFontDto
import com.lorvodex.skynet.base.XhsResponse
import com.lorvodex.skynet.error.NullBodyException
import com.lorvodex.skynet.utils.ServerError
import retrofit2.Response

class MediaTextStyleGetMapper : (Response<JarvisBaseResponse<JarvisCapaMediaTitleFontDto>>) -> JarvisCapaMediaTitleFontDto {

    lateinit var service: CapaService

    override fun invoke(response: Response<JarvisBaseResponse<JarvisCapaMediaTitleFontDto>>): JarvisCapaMediaTitleFontDto {
        // Unwrap the response first.
        val body = CapaService.extractBodyFor(service, response)

        // If the final response is success or fail?
        if (body.result >= 0) {
            return body.data ?: throw NullBodyException("data is null")
        }

        // The envelope's result doubles as the error code here, because this envelope type is
        // checked by result rather than by a success flag.
        throw ServerError(body.result, body.msg, XhsResponse(response.raw()))
    }
}
