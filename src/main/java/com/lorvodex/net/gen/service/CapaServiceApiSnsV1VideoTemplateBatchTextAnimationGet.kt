/*
 * Unwraps text animation data from an Edith2BaseResponse. The sequence is fixed: patch proxy, then
 * service.extractBodyFor, then the success check, which either returns data or throws.
 */
package com.lorvodex.net.gen.service

import com.lorvodex.net.gen.model.Edith2BaseResponse
import com.lorvodex.net.gen.model.Edith2TextAnimationsResponse
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.skynet.base.XhsResponse
import com.lorvodex.skynet.error.NullBodyException
import com.lorvodex.skynet.utils.ServerError
import retrofit2.Response

/**
 * Unwraps the data of a response; throws when the server reports a failure or the data is missing.
 */
class CapaServiceApiSnsV1VideoTemplateBatchTextAnimationGet: (Response<Edith2BaseResponse<Edith2TextAnimationsResponse>>) -> Edith2TextAnimationsResponse {
    lateinit var service: CapaService

    override fun invoke(rootResp: Response<Edith2BaseResponse<Edith2TextAnimationsResponse>>): Edith2TextAnimationsResponse {
        // The response, this instance and the class are handed to the proxy so it can supply the
        // result instead.
        val patchResult: PatchProxyResult = PatchProxy.proxy1Para(rootResp, this, CapaServiceApiSnsV1VideoTemplateBatchTextAnimationGet::class.java, 54223)
        if (patchResult.isSupported) {  return patchResult.result as Edith2TextAnimationsResponse }
        val respBody = service.extractBodyFor(rootResp)
        if (respBody.success) respBody.data?.let { return it } ?: throw NullBodyException("data is null")
        // Failure uses the body's code and msg, whereas the Jarvis classes reuse result as the
        // code.
        throw ServerError(respBody.code, respBody.msg, XhsResponse(rootResp.raw()))
    }
}
