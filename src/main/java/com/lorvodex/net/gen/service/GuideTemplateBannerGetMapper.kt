/*
 * Turns a Retrofit response for the guide template banner call into its payload: the service
 * unwraps the envelope, the success flag picks the branch, and the caller gets either the data or
 * an exception.
 */
package com.lorvodex.net.gen.service

import com.lorvodex.net.gen.model.Edith2BaseResponse
import com.lorvodex.net.gen.model.Edith2ConfiglistTemplateBannerRes
import com.lorvodex.skynet.base.XhsResponse
import com.lorvodex.skynet.error.NullBodyException
import com.lorvodex.skynet.utils.ServerError
import retrofit2.Response

class GuideTemplateBannerGetMapper : (Response<Edith2BaseResponse<Edith2ConfiglistTemplateBannerRes>>) -> Edith2ConfiglistTemplateBannerRes {

    /**
     * Must be assigned before invoke runs, because reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var service: CapaService

    override fun invoke(response: Response<Edith2BaseResponse<Edith2ConfiglistTemplateBannerRes>>): Edith2ConfiglistTemplateBannerRes {
        // Unwrap the response first.
        val body = CapaService.extractBodyFor(service, response)

        // If the final response is success or fail?
        if (body.success) {
            return body.data ?: throw NullBodyException("data is null")
        }

        throw ServerError(body.code, body.msg, XhsResponse(response.raw()))
    }
}
