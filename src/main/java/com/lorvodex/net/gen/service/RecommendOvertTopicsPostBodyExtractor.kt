/*
 * Unwraps an Edith2SuggestOvertTopicResponse from a Retrofit response whose body is an
 * Edith2BaseResponse envelope. Unlike the JarvisBaseResponse extractors, it reads success from the
 * envelope's success flag and takes the error code from its code field. After an optional
 * PatchProxy answer, invoke returns the data or throws.
 */
package com.lorvodex.net.gen.service

import com.lorvodex.net.gen.model.Edith2BaseResponse
import com.lorvodex.net.gen.model.Edith2SuggestOvertTopicResponse
import com.lorvodex.robust.PatchProxy
import com.lorvodex.skynet.base.XhsResponse
import com.lorvodex.skynet.error.NullBodyException
import com.lorvodex.skynet.utils.ServerError
import retrofit2.Response

class RecommendOvertTopicsPostBodyExtractor : Function1<Response<Edith2BaseResponse<Edith2SuggestOvertTopicResponse>>, Edith2SuggestOvertTopicResponse> {
    
    /**
     * Must be assigned before invoke, because an unset lateinit property throws on access.
     */
    lateinit var service: CapaService
  
    override fun invoke(response: Response<Edith2BaseResponse<Edith2SuggestOvertTopicResponse>>): Edith2SuggestOvertTopicResponse{
        // A hot patch may supply the result instead
        val patchProxyResult = PatchProxy.proxy1Para(response, this, RecommendOvertTopicsPostBodyExtractor::class.java,54317)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Edith2SuggestOvertTopicResponse
        }

        var body = service.extractBodyFor(response)
        // Only the boolean is checked, so success false throws ServerError with code and msg
        // whatever code holds, and success true with null data throws NullBodyException.
        if (body.success) {
            var data = body.data
            if (data == null) {
                throw NullBodyException("data is null")
            }
            return data
        } else {
            throw ServerError(body.code, body.msg, XhsResponse(response.raw()))
        }
    }
}
