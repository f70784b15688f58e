/*
 * Unwraps the result of the generate CV call from its Retrofit response, checking HTTP status and
 * body via the service, then the envelope's success flag and data.
 */
package com.lorvodex.net.gen.service

import com.lorvodex.net.gen.model.Edith2BaseResponse
import com.lorvodex.net.gen.model.Edith2ConfiglistGenerateCvRes
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.skynet.base.XhsResponse
import com.lorvodex.skynet.error.NullBodyException
import com.lorvodex.skynet.utils.ServerError
import retrofit2.Response

/**
 * Unwraps the [Edith2ConfiglistGenerateCvRes] data of a response, throwing [ServerError]
 * when the server reports a failure.
 */
open class ApiSnsInspirationGenerateCvPost protected constructor() : (Response<Edith2BaseResponse<Edith2ConfiglistGenerateCvRes>>) -> Edith2ConfiglistGenerateCvRes {

    final override fun invoke(response: Response<Edith2BaseResponse<Edith2ConfiglistGenerateCvRes>>): Edith2ConfiglistGenerateCvRes {
        // The receiver, class and 54154 are handed to PatchProxy; only a supported result bypasses
        // the checks below.
        val result: PatchProxyResult = PatchProxy.proxy1Para(response, this, ApiSnsInspirationGenerateCvPost::class.java, 54154)
        if (result.isSupported) {
            return result.result as Edith2ConfiglistGenerateCvRes
        }
        val baseResp = service.extractBody(response)
        if (baseResp.success) {
            // Null data on a successful envelope throws NullBodyException rather than returning
            // null.
            return baseResp.data ?: throw NullBodyException("data is null")
        }
        throw ServerError(baseResp.code, baseResp.msg, XhsResponse(response.raw()))
    }

    /**
     * Must be assigned before invoke is called.
     */
    lateinit var service: CapaService
}
