/*
 * Maps a Retrofit response for the media font call to its payload, judging success by the
 * envelope's numeric result rather than a flag, then returning the data or throwing.
 */
package com.lorvodex.net.gen.service

import com.lorvodex.net.gen.model.JarvisBaseResponse
import com.lorvodex.net.gen.model.JarvisCapaMediaVideoFontDto
import com.lorvodex.skynet.base.XhsResponse
import com.lorvodex.skynet.error.NullBodyException
import com.lorvodex.skynet.utils.ServerError
import retrofit2.Response

class MediaFontGetMapper : (Response<JarvisBaseResponse<JarvisCapaMediaVideoFontDto>>) -> JarvisCapaMediaVideoFontDto {

    lateinit var service: CapaService

    override fun invoke(response: Response<JarvisBaseResponse<JarvisCapaMediaVideoFontDto>>): JarvisCapaMediaVideoFontDto {
        // Unwrap the response first.
        val body = CapaService.extractBodyFor(service, response)

        // If the final response is success or fail?
        if (body.result >= 0) {
            return body.data ?: throw NullBodyException("data is null")
        }

        throw ServerError(body.result, body.msg, XhsResponse(response.raw()))
    }
}
