/*
 * Converts a Retrofit response holding Edith2BaseResponse into the
 * Edith2StickerAnimationOfCategoryResponse it carries. It implements Function1 so the conversion
 * can be passed as a plain function value.
 */
package com.lorvodex.net.gen.service

import com.lorvodex.net.gen.model.Edith2BaseResponse
import com.lorvodex.net.gen.model.Edith2StickerAnimationOfCategoryResponse
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.skynet.base.XhsResponse
import com.lorvodex.skynet.error.NullBodyException
import com.lorvodex.skynet.utils.ServerError
import retrofit2.Response

class CapaServiceApiSnsV1VideoTemplateStickerAnimationsGet : Function1<Response<Edith2BaseResponse<Edith2StickerAnimationOfCategoryResponse>>, Edith2StickerAnimationOfCategoryResponse> {
    /**
     * invoke needs this set before the normal path runs, though a supported PatchProxy result
     * returns without reading it.
     */
    lateinit var service: CapaService

    @Suppress("SpellCheckingInspection")
    override fun invoke(response: Response<Edith2BaseResponse<Edith2StickerAnimationOfCategoryResponse>>): Edith2StickerAnimationOfCategoryResponse {
        val result: PatchProxyResult = PatchProxy.proxy1Para(response, this,
                CapaServiceApiSnsV1VideoTemplateStickerAnimationsGet::class.java, 54284)
        if (result.isSupported) {
            return result.result as Edith2StickerAnimationOfCategoryResponse
        }
        val body = service.`extractBodyFor`(response)
        // A true flag returns data. For example, success=false with code=-1 throws ServerError(-1,
        // msg, ...) instead.
        if (body.success) {
            return body.data ?: throw NullBodyException("data is null")
        } else {
            throw ServerError(body.code, body.msg, XhsResponse(response.raw()))
        }
    }
}
