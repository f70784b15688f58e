/*
 * Extracts the JarvisCapaMediaToolConfig payload from a Retrofit response with a
 * JarvisBaseResponse body, and serves as a Function1 mapper. invoke may return PatchProxy's result
 * directly; otherwise it unwraps the envelope through the injected CapaService and either returns
 * the data or throws.
 */
package com.lorvodex.net.gen.service

import com.lorvodex.net.gen.model.JarvisBaseResponse
import com.lorvodex.net.gen.model.JarvisCapaMediaToolConfig
import com.lorvodex.robust.PatchProxy
import com.lorvodex.skynet.base.XhsResponse
import com.lorvodex.skynet.error.NullBodyException
import com.lorvodex.skynet.utils.ServerError
import retrofit2.Response

class MediaToolConfigBodyExtractor : Function1<Response<JarvisBaseResponse<JarvisCapaMediaToolConfig>>, JarvisCapaMediaToolConfig> {
    
    /**
     * The CapaService that unwraps the envelope; it must be assigned before invoke, or the call
     * throws UninitializedPropertyAccessException.
     */
    lateinit var service: CapaService
  
    override fun invoke(response: Response<JarvisBaseResponse<JarvisCapaMediaToolConfig>>): JarvisCapaMediaToolConfig{
        // A hot patch may supply the result instead
        val patchProxyResult = PatchProxy.proxy1Para(response, this, MediaToolConfigBodyExtractor::class.java,54326)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as JarvisCapaMediaToolConfig
        }

        var body = service.extractBodyFor(response)
        if (body.result >= 0) {
            var data = body.data
            if (data == null) {
                throw NullBodyException("data is null")
            }
            return data
        } else {
            // response.raw() hands the underlying OkHttp response to XhsResponse, so the error
            // keeps the HTTP details next to the server's result code and msg.
            throw ServerError(body.result, body.msg, XhsResponse(response.raw()))
        }
    }
}
