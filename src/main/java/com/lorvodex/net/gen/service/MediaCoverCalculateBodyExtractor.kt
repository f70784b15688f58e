/*
 * Reduces a Retrofit response holding a JarvisBaseResponse envelope to its
 * JarvisMediaCoverCalculateResponse data. Control runs through PatchProxy first and then through
 * CapaService.extractBodyFor. It ends either in the returned data or in one of two exceptions:
 * NullBodyException for a success without data, or ServerError for a negative result.
 */
package com.lorvodex.net.gen.service

import com.lorvodex.net.gen.model.JarvisBaseResponse
import com.lorvodex.net.gen.model.JarvisMediaCoverCalculateResponse
import com.lorvodex.robust.PatchProxy
import com.lorvodex.skynet.base.XhsResponse
import com.lorvodex.skynet.error.NullBodyException
import com.lorvodex.skynet.utils.ServerError
import retrofit2.Response

class MediaCoverCalculateBodyExtractor : Function1<Response<JarvisBaseResponse<JarvisMediaCoverCalculateResponse>>, JarvisMediaCoverCalculateResponse> {
    
    /**
     * Set this before calling invoke, because an unset lateinit property throws on access.
     */
    lateinit var service: CapaService
  
    override fun invoke(response: Response<JarvisBaseResponse<JarvisMediaCoverCalculateResponse>>): JarvisMediaCoverCalculateResponse{
        // A hot patch may supply the result instead
        val patchProxyResult = PatchProxy.proxy1Para(response, this, MediaCoverCalculateBodyExtractor::class.java,54325)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as JarvisMediaCoverCalculateResponse
        }

        var body = service.extractBodyFor(response)
        // For result 0 the data is returned, and for result -3 the ServerError carries -3, the
        // envelope's msg and the raw HTTP response.
        if (body.result >= 0) {
            var data = body.data
            if (data == null) {
                throw NullBodyException("data is null")
            }
            return data
        } else {
            throw ServerError(body.result, body.msg, XhsResponse(response.raw()))
        }
    }
}
