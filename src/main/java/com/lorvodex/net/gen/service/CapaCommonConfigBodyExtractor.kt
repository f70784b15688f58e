/*
 * Unwraps the JarvisCapaCapaCommonConfig payload from a Retrofit response whose body is a
 * JarvisBaseResponse envelope. Unless PatchProxy supplies the answer, invoke asks CapaService for
 * the envelope and then returns its data or throws, so callers get either a non-null config or an
 * exception.
 */
package com.lorvodex.net.gen.service

import com.lorvodex.net.gen.model.JarvisBaseResponse
import com.lorvodex.net.gen.model.JarvisCapaCapaCommonConfig
import com.lorvodex.robust.PatchProxy
import com.lorvodex.skynet.base.XhsResponse
import com.lorvodex.skynet.error.NullBodyException
import com.lorvodex.skynet.utils.ServerError
import retrofit2.Response

class CapaCommonConfigBodyExtractor : Function1<Response<JarvisBaseResponse<JarvisCapaCapaCommonConfig>>, JarvisCapaCapaCommonConfig> {
    
    /**
     * Has to be injected before the first invoke; otherwise the access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var service: CapaService
  
    override fun invoke(response: Response<JarvisBaseResponse<JarvisCapaCapaCommonConfig>>): JarvisCapaCapaCommonConfig{
        // A hot patch may supply the result instead
        val patchProxyResult = PatchProxy.proxy1Para(response, this, CapaCommonConfigBodyExtractor::class.java,54323)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as JarvisCapaCapaCommonConfig
        }

        var body = service.extractBodyFor(response)
        if (body.result >= 0) {
            var data = body.data
            // An envelope with a non-negative result but no data still fails here, and it is
            // reported as NullBodyException rather than ServerError.
            if (data == null) {
                throw NullBodyException("data is null")
            }
            return data
        } else {
            throw ServerError(body.result, body.msg, XhsResponse(response.raw()))
        }
    }
}
