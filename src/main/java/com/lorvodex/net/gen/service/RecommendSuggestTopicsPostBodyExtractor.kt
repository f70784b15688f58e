/*
 * Maps a Retrofit response carrying an Edith2BaseResponse envelope to its
 * Edith2ConfiglistSuggestTopicsRes data, and can be used as a Function1. invoke lets PatchProxy
 * answer first, then has CapaService unwrap the envelope. The success flag, not a numeric result,
 * picks between returning the data and throwing.
 */
package com.lorvodex.net.gen.service

import com.lorvodex.net.gen.model.Edith2BaseResponse
import com.lorvodex.net.gen.model.Edith2ConfiglistSuggestTopicsRes
import com.lorvodex.robust.PatchProxy
import com.lorvodex.skynet.base.XhsResponse
import com.lorvodex.skynet.error.NullBodyException
import com.lorvodex.skynet.utils.ServerError
import retrofit2.Response

class RecommendSuggestTopicsPostBodyExtractor : Function1<Response<Edith2BaseResponse<Edith2ConfiglistSuggestTopicsRes>>, Edith2ConfiglistSuggestTopicsRes> {
    
    /**
     * Assign this before calling invoke, or the access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var service: CapaService
  
    override fun invoke(response: Response<Edith2BaseResponse<Edith2ConfiglistSuggestTopicsRes>>): Edith2ConfiglistSuggestTopicsRes{
        // A hot patch may supply the result instead
        val patchProxyResult = PatchProxy.proxy1Para(response, this, RecommendSuggestTopicsPostBodyExtractor::class.java,54319)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Edith2ConfiglistSuggestTopicsRes
        }

        var body = service.extractBodyFor(response)
        if (body.success) {
            var data = body.data
            if (data == null) {
                throw NullBodyException("data is null")
            }
            return data
        } else {
            // The ServerError takes the envelope's code and msg plus the raw OkHttp response
            // wrapped in XhsResponse, so callers can inspect all three.
            throw ServerError(body.code, body.msg, XhsResponse(response.raw()))
        }
    }
}
