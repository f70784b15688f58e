/*
 * Resolves a video template banner model from a JarvisBaseResponse. The patch proxy may
 * short-circuit; otherwise service supplies the body, whose result code separates success from
 * ServerError.
 */
package com.lorvodex.net.gen.service

import com.lorvodex.net.gen.model.JarvisBaseResponse
import com.lorvodex.net.gen.model.JarvisVideoTemplateBannerModel
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.skynet.base.XhsResponse
import com.lorvodex.skynet.error.NullBodyException
import com.lorvodex.skynet.utils.ServerError
import retrofit2.Response

/**
 * Unwraps the data of a response; a negative result code is treated as a server failure.
 */
class CapaServiceApiSnsV1VideoTemplateBannerGet: (Response<JarvisBaseResponse<JarvisVideoTemplateBannerModel>>) -> JarvisVideoTemplateBannerModel {
    lateinit var service: CapaService

    override fun invoke(rootResp: Response<JarvisBaseResponse<JarvisVideoTemplateBannerModel>>): JarvisVideoTemplateBannerModel {
        val patchResult: PatchProxyResult = PatchProxy.proxy1Para(rootResp, this, CapaServiceApiSnsV1VideoTemplateBannerGet::class.java, 54212)
        // The cast assumes the proxy's result has the payload type; any other type throws
        // ClassCastException here.
        if (patchResult.isSupported) {  return patchResult.result as JarvisVideoTemplateBannerModel }
        val respBody = service.extractBodyFor(rootResp)
        // With result 5 and data present, the data is returned; with result 5 and no data,
        // NullBodyException is thrown.
        if (respBody.result >= 0) respBody.data?.let { return it } ?: throw NullBodyException("data is null")
        throw ServerError(respBody.result, respBody.msg, XhsResponse(rootResp.raw()))
    }
}
