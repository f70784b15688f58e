/*
 * Turns a Retrofit response for the effect CV call into its result, rejecting HTTP errors, null
 * bodies, failed envelopes and null data in that order.
 */
package com.lorvodex.net.gen.service

import com.lorvodex.net.gen.model.Edith2BaseResponse
import com.lorvodex.net.gen.model.Edith2ConfiglistEffectCvRes
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.skynet.base.XhsResponse
import com.lorvodex.skynet.error.NullBodyException
import com.lorvodex.skynet.utils.ServerError
import retrofit2.Response

/**
 * Unwraps the [Edith2ConfiglistEffectCvRes] data of a response, throwing [ServerError]
 * when the server reports a failure.
 */
open class ApiSnsInspirationEffectCvPost protected constructor() : (Response<Edith2BaseResponse<Edith2ConfiglistEffectCvRes>>) -> Edith2ConfiglistEffectCvRes {

    final override fun invoke(response: Response<Edith2BaseResponse<Edith2ConfiglistEffectCvRes>>): Edith2ConfiglistEffectCvRes {
        // A supported proxy result is returned directly; its value must be of the return type or
        // the cast throws ClassCastException.
        val result: PatchProxyResult = PatchProxy.proxy1Para(response, this, ApiSnsInspirationEffectCvPost::class.java, 54150)
        if (result.isSupported) {
            return result.result as Edith2ConfiglistEffectCvRes
        }
        // Any exception from extractBody propagates unchanged to the caller.
        val baseResp = service.extractBody(response)
        if (baseResp.success) {
            return baseResp.data ?: throw NullBodyException("data is null")
        }
        throw ServerError(baseResp.code, baseResp.msg, XhsResponse(response.raw()))
    }

    /**
     * Left unassigned, it makes invoke throw.
     */
    lateinit var service: CapaService
}
