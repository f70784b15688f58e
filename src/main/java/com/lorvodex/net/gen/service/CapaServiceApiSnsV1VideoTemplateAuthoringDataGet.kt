/*
 * Produces the authoring data payload from a JarvisBaseResponse or throws. The order is fixed: the
 * patch proxy check, then body extraction through service, then the result code test.
 */
package com.lorvodex.net.gen.service

import com.lorvodex.net.gen.model.JarvisBaseResponse
import com.lorvodex.net.gen.model.JarvisCapaAuthoringDateRes
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.skynet.base.XhsResponse
import com.lorvodex.skynet.error.NullBodyException
import com.lorvodex.skynet.utils.ServerError
import retrofit2.Response

/**
 * Unwraps the data of a response; a negative result code is treated as a server failure.
 */
class CapaServiceApiSnsV1VideoTemplateAuthoringDataGet: (Response<JarvisBaseResponse<JarvisCapaAuthoringDateRes>>) -> JarvisCapaAuthoringDateRes {
    /**
     * Nothing here assigns it, so if it is unset, the first invoke that gets past the patch check
     * fails.
     */
    lateinit var service: CapaService

    override fun invoke(rootResp: Response<JarvisBaseResponse<JarvisCapaAuthoringDateRes>>): JarvisCapaAuthoringDateRes {
        val patchResult: PatchProxyResult = PatchProxy.proxy1Para(rootResp, this, CapaServiceApiSnsV1VideoTemplateAuthoringDataGet::class.java, 54204)
        if (patchResult.isSupported) {  return patchResult.result as JarvisCapaAuthoringDateRes }
        val respBody = service.extractBodyFor(rootResp)
        // Because the test is result >= 0, both 0 and positive codes reach the data check.
        if (respBody.result >= 0) respBody.data?.let { return it } ?: throw NullBodyException("data is null")
        throw ServerError(respBody.result, respBody.msg, XhsResponse(rootResp.raw()))
    }
}
