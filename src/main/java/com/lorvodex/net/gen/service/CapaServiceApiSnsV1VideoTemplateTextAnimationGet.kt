/*
 * Turns a Retrofit response with an Edith2BaseResponse body into its Edith2TextAnimationResponse.
 * PatchProxy can supply the value before service is consulted.
 */
package com.lorvodex.net.gen.service

import com.lorvodex.net.gen.model.Edith2BaseResponse
import com.lorvodex.net.gen.model.Edith2TextAnimationResponse
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.skynet.base.XhsResponse
import com.lorvodex.skynet.error.NullBodyException
import com.lorvodex.skynet.utils.ServerError
import retrofit2.Response

class CapaServiceApiSnsV1VideoTemplateTextAnimationGet : Function1<Response<Edith2BaseResponse<Edith2TextAnimationResponse>>, Edith2TextAnimationResponse> {
    lateinit var service: CapaService

    @Suppress("SpellCheckingInspection")
    override fun invoke(response: Response<Edith2BaseResponse<Edith2TextAnimationResponse>>): Edith2TextAnimationResponse {
        val result: PatchProxyResult = PatchProxy.proxy1Para(response, this, CapaServiceApiSnsV1VideoTemplateTextAnimationGet::class.java, 54290)
        if (result.isSupported) {
            return result.result as Edith2TextAnimationResponse
        }
        // service must already be set by this point.
        val body = service.`extractBodyFor`(response)
        // A true success flag with data returns that data, and a true flag with null data throws
        // NullBodyException. A false flag throws ServerError built from code and msg, so invoke
        // never returns null.
        if (body.success) {
            return body.data ?: throw NullBodyException("data is null")
        } else {
            throw ServerError(body.code, body.msg, XhsResponse(response.raw()))
        }
    }
}
