/*
 * Maps the response of the user image template post to its payload, branching on the envelope's
 * success flag and throwing when the call fails or the data is missing.
 */
package com.lorvodex.net.gen.service

import com.lorvodex.net.gen.model.Edith2BaseResponse
import com.lorvodex.net.gen.model.Edith2userImageTemplateResp
import com.lorvodex.skynet.base.XhsResponse
import com.lorvodex.skynet.error.NullBodyException
import com.lorvodex.skynet.utils.ServerError
import retrofit2.Response

class UserImageTemplatePostMapper : (Response<Edith2BaseResponse<Edith2userImageTemplateResp>>) -> Edith2userImageTemplateResp {

    lateinit var service: CapaService

    override fun invoke(response: Response<Edith2BaseResponse<Edith2userImageTemplateResp>>): Edith2userImageTemplateResp {
        // Unwrap the response first.
        val body = CapaService.extractBodyFor(service, response)

        // If the final response is success or fail?
        if (body.success) {
            return body.data ?: throw NullBodyException("data is null")
        }

        // A failure keeps the envelope's code and message together with the raw HTTP response.
        throw ServerError(body.code, body.msg, XhsResponse(response.raw()))
    }
}
