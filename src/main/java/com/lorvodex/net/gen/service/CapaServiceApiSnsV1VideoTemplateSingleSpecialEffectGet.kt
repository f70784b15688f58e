/*
 * Unwraps an Edith2BaseResponse envelope from a Retrofit response into its
 * Edith2SingleSpecialEffectResponse. The Jarvis envelope compares a numeric result with zero, but
 * this one is judged by a boolean success flag, and its code field becomes the ServerError code.
 */
package com.lorvodex.net.gen.service

import com.lorvodex.net.gen.model.Edith2BaseResponse
import com.lorvodex.net.gen.model.Edith2SingleSpecialEffectResponse
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.skynet.base.XhsResponse
import com.lorvodex.skynet.error.NullBodyException
import com.lorvodex.skynet.utils.ServerError
import retrofit2.Response

class CapaServiceApiSnsV1VideoTemplateSingleSpecialEffectGet : Function1<Response<Edith2BaseResponse<Edith2SingleSpecialEffectResponse>>, Edith2SingleSpecialEffectResponse> {
    lateinit var service: CapaService

    @Suppress("SpellCheckingInspection")
    override fun invoke(response: Response<Edith2BaseResponse<Edith2SingleSpecialEffectResponse>>): Edith2SingleSpecialEffectResponse {
        val result: PatchProxyResult = PatchProxy.proxy1Para(response, this, CapaServiceApiSnsV1VideoTemplateSingleSpecialEffectGet::class.java, 54274)
        if (result.isSupported) {
            return result.result as Edith2SingleSpecialEffectResponse
        }
        val body = service.`extractBodyFor`(response)
        // Only the flag is tested and code is never read on this branch, so success with any code
        // still returns data.
        if (body.success) {
            return body.data ?: throw NullBodyException("data is null")
        } else {
            throw ServerError(body.code, body.msg, XhsResponse(response.raw()))
        }
    }
}
