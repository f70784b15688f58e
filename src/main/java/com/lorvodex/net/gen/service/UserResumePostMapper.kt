/*
 * Turns the response of the user resume post into its payload: the service unwraps the envelope,
 * then the success flag decides between returning the data and raising ServerError.
 */
package com.lorvodex.net.gen.service

import com.lorvodex.net.gen.model.Edith2BaseResponse
import com.lorvodex.net.gen.model.Edith2ConfiglistUserResumeRes
import com.lorvodex.skynet.base.XhsResponse
import com.lorvodex.skynet.error.NullBodyException
import com.lorvodex.skynet.utils.ServerError
import retrofit2.Response

class UserResumePostMapper : (Response<Edith2BaseResponse<Edith2ConfiglistUserResumeRes>>) -> Edith2ConfiglistUserResumeRes {

    lateinit var service: CapaService

    override fun invoke(response: Response<Edith2BaseResponse<Edith2ConfiglistUserResumeRes>>): Edith2ConfiglistUserResumeRes {
        // Unwrap the response first.
        val body = CapaService.extractBodyFor(service, response)

        // If the final response is success or fail?
        if (body.success) {
            // Even when success is true, absent data raises NullBodyException instead of returning
            // null.
            return body.data ?: throw NullBodyException("data is null")
        }

        throw ServerError(body.code, body.msg, XhsResponse(response.raw()))
    }
}
