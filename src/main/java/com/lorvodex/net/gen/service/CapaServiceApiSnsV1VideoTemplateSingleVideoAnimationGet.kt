/*
 * Returns the Edith2SingleVideoAnimationResponse inside a Retrofit response's Edith2BaseResponse
 * body, or throws when the server flags failure or sends no data. A supported PatchProxy result
 * replaces this whole path.
 */
package com.lorvodex.net.gen.service

import com.lorvodex.net.gen.model.Edith2BaseResponse
import com.lorvodex.net.gen.model.Edith2SingleVideoAnimationResponse
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.skynet.base.XhsResponse
import com.lorvodex.skynet.error.NullBodyException
import com.lorvodex.skynet.utils.ServerError
import retrofit2.Response

class CapaServiceApiSnsV1VideoTemplateSingleVideoAnimationGet : Function1<Response<Edith2BaseResponse<Edith2SingleVideoAnimationResponse>>, Edith2SingleVideoAnimationResponse> {
    /**
     * Read only after the PatchProxy check, so a missing assignment shows up as
     * UninitializedPropertyAccessException only when the normal path runs.
     */
    lateinit var service: CapaService

    @Suppress("SpellCheckingInspection")
    override fun invoke(response: Response<Edith2BaseResponse<Edith2SingleVideoAnimationResponse>>): Edith2SingleVideoAnimationResponse {
        val result: PatchProxyResult = PatchProxy.proxy1Para(response, this, CapaServiceApiSnsV1VideoTemplateSingleVideoAnimationGet::class.java, 54276)
        if (result.isSupported) {
            return result.result as Edith2SingleVideoAnimationResponse
        }
        val body = service.`extractBodyFor`(response)
        if (body.success) {
            return body.data ?: throw NullBodyException("data is null")
        } else {
            // response.raw() hands over the underlying OkHttp response alongside code and msg.
            throw ServerError(body.code, body.msg, XhsResponse(response.raw()))
        }
    }
}
