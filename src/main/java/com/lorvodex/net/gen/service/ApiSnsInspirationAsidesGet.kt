/*
 * Converts a Retrofit response holding an asides envelope into its data, with the HTTP and body
 * checks done by the service and the success check done here.
 */
package com.lorvodex.net.gen.service

import com.lorvodex.net.gen.model.Edith2BaseResponse
import com.lorvodex.net.gen.model.Edith2ConfiglistAsidesRes
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.skynet.base.XhsResponse
import com.lorvodex.skynet.error.NullBodyException
import com.lorvodex.skynet.utils.ServerError
import retrofit2.Response

/**
 * Unwraps the [Edith2ConfiglistAsidesRes] data of a response, throwing [ServerError]
 * when the server reports a failure.
 */
open class ApiSnsInspirationAsidesGet protected constructor() : (Response<Edith2BaseResponse<Edith2ConfiglistAsidesRes>>) -> Edith2ConfiglistAsidesRes {

    final override fun invoke(response: Response<Edith2BaseResponse<Edith2ConfiglistAsidesRes>>): Edith2ConfiglistAsidesRes {
        // Checked before any use of service, so a supported proxy result works even when service
        // is unset.
        val result: PatchProxyResult = PatchProxy.proxy1Para(response, this, ApiSnsInspirationAsidesGet::class.java, 54137)
        if (result.isSupported) {
            return result.result as Edith2ConfiglistAsidesRes
        }
        val baseResp = service.extractBody(response)
        // Example: success true with data present returns that data; success false throws
        // ServerError whatever data holds.
        if (baseResp.success) {
            return baseResp.data ?: throw NullBodyException("data is null")
        }
        throw ServerError(baseResp.code, baseResp.msg, XhsResponse(response.raw()))
    }

    /**
     * Accessing it before assignment throws.
     */
    lateinit var service: CapaService
}
