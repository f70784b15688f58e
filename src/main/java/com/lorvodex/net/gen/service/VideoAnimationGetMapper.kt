/*
 * Extracts the video animations payload from a Retrofit response: the service unwraps the
 * envelope, and the success flag chooses between returning the data and throwing.
 */
package com.lorvodex.net.gen.service

import com.lorvodex.net.gen.model.Edith2BaseResponse
import com.lorvodex.net.gen.model.Edith2VideoAnimations
import com.lorvodex.skynet.base.XhsResponse
import com.lorvodex.skynet.error.NullBodyException
import com.lorvodex.skynet.utils.ServerError
import retrofit2.Response

class VideoAnimationGetMapper : (Response<Edith2BaseResponse<Edith2VideoAnimations>>) -> Edith2VideoAnimations {

    lateinit var service: CapaService

    override fun invoke(response: Response<Edith2BaseResponse<Edith2VideoAnimations>>): Edith2VideoAnimations {
        // Unwrap the response first.
        val body = CapaService.extractBodyFor(service, response)

        // If the final response is success or fail?
        if (body.success) {
            // Success with null data is treated as an error through NullBodyException, so the
            // result type stays non-null.
            return body.data ?: throw NullBodyException("data is null")
        }

        throw ServerError(body.code, body.msg, XhsResponse(response.raw()))
    }
}
