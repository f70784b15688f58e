/*
 * Unwraps Edith2StickerAnimationResponse from a Retrofit response with an Edith2BaseResponse body.
 * It returns data when the success flag is set and throws otherwise.
 */
package com.lorvodex.net.gen.service

import com.lorvodex.net.gen.model.Edith2BaseResponse
import com.lorvodex.net.gen.model.Edith2StickerAnimationResponse
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.skynet.base.XhsResponse
import com.lorvodex.skynet.error.NullBodyException
import com.lorvodex.skynet.utils.ServerError
import retrofit2.Response

class CapaServiceApiSnsV1VideoTemplateStickerAnimationGet : Function1<Response<Edith2BaseResponse<Edith2StickerAnimationResponse>>, Edith2StickerAnimationResponse> {
    lateinit var service: CapaService

    @Suppress("SpellCheckingInspection")
    override fun invoke(response: Response<Edith2BaseResponse<Edith2StickerAnimationResponse>>): Edith2StickerAnimationResponse {
        // PatchProxy is given the response, this instance, the class and a fixed number. If it
        // reports isSupported, its result is returned and nothing below runs.
        val result: PatchProxyResult = PatchProxy.proxy1Para(response, this,
                CapaServiceApiSnsV1VideoTemplateStickerAnimationGet::class.java, 54281)
        if (result.isSupported) {
            return result.result as Edith2StickerAnimationResponse
        }
        // The envelope comes from service rather than directly from response.body().
        val body = service.`extractBodyFor`(response)
        if (body.success) {
            return body.data ?: throw NullBodyException("data is null")
        } else {
            throw ServerError(body.code, body.msg, XhsResponse(response.raw()))
        }
    }
}
