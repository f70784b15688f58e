/*
 * Turns a Retrofit response wrapped in Edith2BaseResponse into its payload or an exception. The
 * patch proxy may supply the answer first; otherwise the injected service yields the body, and its
 * success flag picks the outcome.
 */
package com.lorvodex.net.gen.service

import com.lorvodex.net.gen.model.Edith2BaseResponse
import com.lorvodex.net.gen.model.Edith2MediaAiPhoto3dResponse
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.skynet.base.XhsResponse
import com.lorvodex.skynet.error.NullBodyException
import com.lorvodex.skynet.utils.ServerError
import retrofit2.Response

/**
 * Unwraps the data of a response; throws when the server reports a failure or the data is missing.
 */
class CapaServiceApiSnsV1MediaAiPhoto3dPost: (Response<Edith2BaseResponse<Edith2MediaAiPhoto3dResponse>>) -> Edith2MediaAiPhoto3dResponse {
    /**
     * Needed only after the patch check; if it is unset, reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var service: CapaService

    override fun invoke(rootResp: Response<Edith2BaseResponse<Edith2MediaAiPhoto3dResponse>>): Edith2MediaAiPhoto3dResponse {
        val patchResult: PatchProxyResult = PatchProxy.proxy1Para(rootResp, this, CapaServiceApiSnsV1MediaAiPhoto3dPost::class.java, 54180)
        if (patchResult.isSupported) {  return patchResult.result as Edith2MediaAiPhoto3dResponse }
        val respBody = service.extractBodyFor(rootResp)
        // The let block returns from invoke, so NullBodyException is thrown only when success is
        // true and data is null.
        if (respBody.success) respBody.data?.let { return it } ?: throw NullBodyException("data is null")
        throw ServerError(respBody.code, respBody.msg, XhsResponse(rootResp.raw()))
    }
}
