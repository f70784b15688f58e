/*
 * Pulls the JarvisCapaGetTitleFontTemplatesResponse out of a Retrofit response with a
 * JarvisBaseResponse body. invoke returns PatchProxy's result when it is supported. Otherwise
 * CapaService unwraps the envelope, a non-negative result code yields the data, and a negative one
 * becomes ServerError.
 */
package com.lorvodex.net.gen.service

import com.lorvodex.net.gen.model.JarvisBaseResponse
import com.lorvodex.net.gen.model.JarvisCapaGetTitleFontTemplatesResponse
import com.lorvodex.robust.PatchProxy
import com.lorvodex.skynet.base.XhsResponse
import com.lorvodex.skynet.error.NullBodyException
import com.lorvodex.skynet.utils.ServerError
import retrofit2.Response

class TextStyleTemplatesGetBodyExtractor : Function1<Response<JarvisBaseResponse<JarvisCapaGetTitleFontTemplatesResponse>>, JarvisCapaGetTitleFontTemplatesResponse> {
    
    /**
     * Read on every unpatched call, so it must be set first, or
     * UninitializedPropertyAccessException is thrown.
     */
    lateinit var service: CapaService
  
    override fun invoke(response: Response<JarvisBaseResponse<JarvisCapaGetTitleFontTemplatesResponse>>): JarvisCapaGetTitleFontTemplatesResponse{
        // A hot patch may supply the result instead
        val patchProxyResult = PatchProxy.proxy1Para(response, this, TextStyleTemplatesGetBodyExtractor::class.java,54314)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as JarvisCapaGetTitleFontTemplatesResponse
        }

        var body = service.extractBodyFor(response)
        // Result 0 with data present returns that data, result 0 with null data throws
        // NullBodyException, and result -2 throws ServerError carrying -2.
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
