/*
 * Unwraps the batch special effect payload from an Edith2BaseResponse. A supported patch result is
 * returned first; otherwise the body from service is judged by success, yielding data,
 * NullBodyException or ServerError.
 */
package com.lorvodex.net.gen.service

import com.lorvodex.net.gen.model.Edith2BaseResponse
import com.lorvodex.net.gen.model.Edith2BatchSpecialEffectResponse
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.skynet.base.XhsResponse
import com.lorvodex.skynet.error.NullBodyException
import com.lorvodex.skynet.utils.ServerError
import retrofit2.Response

/**
 * Unwraps the data of a response; throws when the server reports a failure or the data is missing.
 */
class CapaServiceApiSnsV1VideoTemplateBatchSpecialEffectGet: (Response<Edith2BaseResponse<Edith2BatchSpecialEffectResponse>>) -> Edith2BatchSpecialEffectResponse {
    /**
     * Must be assigned before any call that gets past the patch check.
     */
    lateinit var service: CapaService

    override fun invoke(rootResp: Response<Edith2BaseResponse<Edith2BatchSpecialEffectResponse>>): Edith2BatchSpecialEffectResponse {
        val patchResult: PatchProxyResult = PatchProxy.proxy1Para(rootResp, this, CapaServiceApiSnsV1VideoTemplateBatchSpecialEffectGet::class.java, 54218)
        if (patchResult.isSupported) {  return patchResult.result as Edith2BatchSpecialEffectResponse }
        val respBody = service.extractBodyFor(rootResp)
        // There are three outcomes: success with data returns it, success without data throws
        // NullBodyException, and failure falls through to the next line.
        if (respBody.success) respBody.data?.let { return it } ?: throw NullBodyException("data is null")
        throw ServerError(respBody.code, respBody.msg, XhsResponse(rootResp.raw()))
    }
}
