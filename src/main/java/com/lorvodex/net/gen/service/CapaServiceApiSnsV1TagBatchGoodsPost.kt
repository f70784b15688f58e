/*
 * Unwraps batch goods info from a JarvisBaseResponse. After the patch proxy declines, the service
 * extracts the body, and its result code, not a success flag, is compared against zero.
 */
package com.lorvodex.net.gen.service

import com.lorvodex.net.gen.model.JarvisBaseResponse
import com.lorvodex.net.gen.model.JarvisCapaBatchGetGoodsInfoResponse
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.skynet.base.XhsResponse
import com.lorvodex.skynet.error.NullBodyException
import com.lorvodex.skynet.utils.ServerError
import retrofit2.Response

/**
 * Unwraps the data of a response; a negative result code is treated as a server failure.
 */
class CapaServiceApiSnsV1TagBatchGoodsPost: (Response<JarvisBaseResponse<JarvisCapaBatchGetGoodsInfoResponse>>) -> JarvisCapaBatchGetGoodsInfoResponse {
    lateinit var service: CapaService

    override fun invoke(rootResp: Response<JarvisBaseResponse<JarvisCapaBatchGetGoodsInfoResponse>>): JarvisCapaBatchGetGoodsInfoResponse {
        // If the proxy reports isSupported, its result is cast to the payload type and returned,
        // bypassing service entirely.
        val patchResult: PatchProxyResult = PatchProxy.proxy1Para(rootResp, this, CapaServiceApiSnsV1TagBatchGoodsPost::class.java, 54200)
        if (patchResult.isSupported) {  return patchResult.result as JarvisCapaBatchGetGoodsInfoResponse }
        val respBody = service.extractBodyFor(rootResp)
        if (respBody.result >= 0) respBody.data?.let { return it } ?: throw NullBodyException("data is null")
        // Only codes below zero land here. For example, result -2 becomes a ServerError with code
        // -2 and the body's msg.
        throw ServerError(respBody.result, respBody.msg, XhsResponse(rootResp.raw()))
    }
}
