/*
 * Maps a Retrofit response carrying a JarvisBaseResponse envelope to the
 * JarvisCapaCapaBusinessConfig inside it, and as a Function1 it can be passed wherever such a
 * mapping is expected. invoke lets PatchProxy answer first, then has the shared CapaService unwrap
 * the envelope, and either returns its data or throws.
 */
package com.lorvodex.net.gen.service

import com.lorvodex.net.gen.model.JarvisBaseResponse
import com.lorvodex.net.gen.model.JarvisCapaCapaBusinessConfig
import com.lorvodex.robust.PatchProxy
import com.lorvodex.skynet.base.XhsResponse
import com.lorvodex.skynet.error.NullBodyException
import com.lorvodex.skynet.utils.ServerError
import retrofit2.Response

class CapaBusinessConfigBodyExtractor : Function1<Response<JarvisBaseResponse<JarvisCapaCapaBusinessConfig>>, JarvisCapaCapaBusinessConfig> {
    
    /**
     * Must be assigned before invoke runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var service: CapaService
  
    override fun invoke(response: Response<JarvisBaseResponse<JarvisCapaCapaBusinessConfig>>): JarvisCapaCapaBusinessConfig{
        // A hot patch may supply the result instead
        val patchProxyResult = PatchProxy.proxy1Para(response, this, CapaBusinessConfigBodyExtractor::class.java,54322)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as JarvisCapaCapaBusinessConfig
        }

        var body = service.extractBodyFor(response)
        // Zero counts as success, so result 0 or 5 goes on to the data check, while -1 throws
        // ServerError carrying -1 and the server's msg.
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
