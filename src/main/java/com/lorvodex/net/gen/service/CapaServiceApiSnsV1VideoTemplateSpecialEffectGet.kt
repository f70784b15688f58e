/*
 * Maps a Retrofit response carrying Edith2BaseResponse to its Edith2SpecialEffectOfCategory
 * payload. PatchProxy may answer first; otherwise the envelope from service is checked through its
 * success flag.
 */
package com.lorvodex.net.gen.service

import com.lorvodex.net.gen.model.Edith2BaseResponse
import com.lorvodex.net.gen.model.Edith2SpecialEffectOfCategory
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.skynet.base.XhsResponse
import com.lorvodex.skynet.error.NullBodyException
import com.lorvodex.skynet.utils.ServerError
import retrofit2.Response

class CapaServiceApiSnsV1VideoTemplateSpecialEffectGet : Function1<Response<Edith2BaseResponse<Edith2SpecialEffectOfCategory>>, Edith2SpecialEffectOfCategory> {
    lateinit var service: CapaService

    @Suppress("SpellCheckingInspection")
    override fun invoke(response: Response<Edith2BaseResponse<Edith2SpecialEffectOfCategory>>): Edith2SpecialEffectOfCategory {
        val result: PatchProxyResult = PatchProxy.proxy1Para(response, this, CapaServiceApiSnsV1VideoTemplateSpecialEffectGet::class.java, 54279)
        if (result.isSupported) {
            return result.result as Edith2SpecialEffectOfCategory
        }
        val body = service.`extractBodyFor`(response)
        if (body.success) {
            // When success is true but data is null, NullBodyException is thrown, so callers never
            // receive a null payload from this path.
            return body.data ?: throw NullBodyException("data is null")
        } else {
            // When success is false, the server's code and msg go into ServerError.
            throw ServerError(body.code, body.msg, XhsResponse(response.raw()))
        }
    }
}
