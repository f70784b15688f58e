/*
 * Unwraps the transition-by-id payload from an Edith2BaseResponse. The patch proxy gets the first
 * say; the body is then taken through service, and success decides between returning data and
 * raising ServerError.
 */
package com.lorvodex.net.gen.service

import com.lorvodex.net.gen.model.Edith2BaseResponse
import com.lorvodex.net.gen.model.Edith2ConfiglistTransitionsIdRes
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.skynet.base.XhsResponse
import com.lorvodex.skynet.error.NullBodyException
import com.lorvodex.skynet.utils.ServerError
import retrofit2.Response

/**
 * Unwraps the data of a response; throws when the server reports a failure or the data is missing.
 */
class CapaServiceApiSnsV1NoteTransitionsIdGet: (Response<Edith2BaseResponse<Edith2ConfiglistTransitionsIdRes>>) -> Edith2ConfiglistTransitionsIdRes {
    /**
     * Has no default; invoke reads it right after the patch check, so it must be injected before
     * the first call.
     */
    lateinit var service: CapaService

    override fun invoke(rootResp: Response<Edith2BaseResponse<Edith2ConfiglistTransitionsIdRes>>): Edith2ConfiglistTransitionsIdRes {
        val patchResult: PatchProxyResult = PatchProxy.proxy1Para(rootResp, this, CapaServiceApiSnsV1NoteTransitionsIdGet::class.java, 54195)
        if (patchResult.isSupported) {  return patchResult.result as Edith2ConfiglistTransitionsIdRes }
        val respBody = service.extractBodyFor(rootResp)
        // A successful body with null data is still an error, and it is reported as
        // NullBodyException rather than ServerError.
        if (respBody.success) respBody.data?.let { return it } ?: throw NullBodyException("data is null")
        throw ServerError(respBody.code, respBody.msg, XhsResponse(rootResp.raw()))
    }
}
