/*
 * Maps a Retrofit response carrying an Edith2BaseResponse to its tab guide list payload, or
 * throws. Control tries the patch proxy, then the service's body extraction, then checks success
 * before reading data.
 */
package com.lorvodex.net.gen.service

import com.lorvodex.net.gen.model.Edith2BaseResponse
import com.lorvodex.net.gen.model.Edith2ConfiglistTabGuideListRes
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.skynet.base.XhsResponse
import com.lorvodex.skynet.error.NullBodyException
import com.lorvodex.skynet.utils.ServerError
import retrofit2.Response

/**
 * Unwraps the data of a response; throws when the server reports a failure or the data is missing.
 */
class CapaServiceApiSnsV1MediaTabGuideListGet: (Response<Edith2BaseResponse<Edith2ConfiglistTabGuideListRes>>) -> Edith2ConfiglistTabGuideListRes {
    lateinit var service: CapaService

    override fun invoke(rootResp: Response<Edith2BaseResponse<Edith2ConfiglistTabGuideListRes>>): Edith2ConfiglistTabGuideListRes {
        // Passes the response, this instance, the class and a fixed id; when isSupported is set,
        // its result replaces everything below.
        val patchResult: PatchProxyResult = PatchProxy.proxy1Para(rootResp, this, CapaServiceApiSnsV1MediaTabGuideListGet::class.java, 54191)
        if (patchResult.isSupported) {  return patchResult.result as Edith2ConfiglistTabGuideListRes }
        val respBody = service.extractBodyFor(rootResp)
        if (respBody.success) respBody.data?.let { return it } ?: throw NullBodyException("data is null")
        // Reached only when success is false; the code and message travel with the raw OkHttp
        // response.
        throw ServerError(respBody.code, respBody.msg, XhsResponse(rootResp.raw()))
    }
}
