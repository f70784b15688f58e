/*
 * Converts the Retrofit response of the user template call into its payload, reading the
 * envelope's result as success whenever it is zero or above.
 */
package com.lorvodex.net.gen.service

import com.lorvodex.net.gen.model.JarvisBaseResponse
import com.lorvodex.net.gen.model.JarvisCapaTemplateRes
import com.lorvodex.skynet.base.XhsResponse
import com.lorvodex.skynet.error.NullBodyException
import com.lorvodex.skynet.utils.ServerError
import retrofit2.Response

class UserTemplateGetMapper : (Response<JarvisBaseResponse<JarvisCapaTemplateRes>>) -> JarvisCapaTemplateRes {

    lateinit var service: CapaService

    override fun invoke(response: Response<JarvisBaseResponse<JarvisCapaTemplateRes>>): JarvisCapaTemplateRes {
        // Unwrap the response first.
        val body = CapaService.extractBodyFor(service, response)

        // If the final response is success or fail?
        if (body.result >= 0) {
            return body.data ?: throw NullBodyException("data is null")
        }

        // For example, a result of -2 lands here, and the thrown ServerError reports -2 with the
        // envelope's message.
        throw ServerError(body.result, body.msg, XhsResponse(response.raw()))
    }
}
