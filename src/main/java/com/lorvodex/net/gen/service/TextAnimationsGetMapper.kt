/*
 * Unwraps the Retrofit response for text animations of a category through the service, and returns
 * its data when the envelope's success flag holds; otherwise it throws.
 */
package com.lorvodex.net.gen.service

import com.lorvodex.net.gen.model.Edith2BaseResponse
import com.lorvodex.net.gen.model.Edith2TextAnimationOfCategoryResponse
import com.lorvodex.skynet.base.XhsResponse
import com.lorvodex.skynet.error.NullBodyException
import com.lorvodex.skynet.utils.ServerError
import retrofit2.Response

class TextAnimationsGetMapper : (Response<Edith2BaseResponse<Edith2TextAnimationOfCategoryResponse>>) -> Edith2TextAnimationOfCategoryResponse {

    /**
     * Stays uninitialized until a caller assigns it, so invoke fails with
     * UninitializedPropertyAccessException if it runs first.
     */
    lateinit var service: CapaService

    override fun invoke(response: Response<Edith2BaseResponse<Edith2TextAnimationOfCategoryResponse>>): Edith2TextAnimationOfCategoryResponse {
        // Unwrap the response first.
        val body = CapaService.extractBodyFor(service, response)

        // If the final response is success or fail?
        if (body.success) {
            // Success with null data still fails here, so the return type can stay non-null.
            return body.data ?: throw NullBodyException("data is null")
        }

        throw ServerError(body.code, body.msg, XhsResponse(response.raw()))
    }
}
