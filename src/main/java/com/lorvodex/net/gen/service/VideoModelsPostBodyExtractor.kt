/*
 * Converts a Retrofit response whose body is a JarvisBaseResponse envelope into its
 * JarvisCapaGenerateOneKeyStyleResponse. Like the other JarvisBaseResponse extractors here, it
 * treats any result of zero or above as success and returns non-null data. It throws
 * NullBodyException or ServerError otherwise, unless PatchProxy has already supplied the result.
 */
package com.lorvodex.net.gen.service

import com.lorvodex.net.gen.model.JarvisBaseResponse
import com.lorvodex.net.gen.model.JarvisCapaGenerateOneKeyStyleResponse
import com.lorvodex.robust.PatchProxy
import com.lorvodex.skynet.base.XhsResponse
import com.lorvodex.skynet.error.NullBodyException
import com.lorvodex.skynet.utils.ServerError
import retrofit2.Response

class VideoModelsPostBodyExtractor : Function1<Response<JarvisBaseResponse<JarvisCapaGenerateOneKeyStyleResponse>>, JarvisCapaGenerateOneKeyStyleResponse> {
    
    /**
     * Must be injected before invoke is first called, because an unset lateinit property throws on
     * access.
     */
    lateinit var service: CapaService
  
    override fun invoke(response: Response<JarvisBaseResponse<JarvisCapaGenerateOneKeyStyleResponse>>): JarvisCapaGenerateOneKeyStyleResponse{
        // A hot patch may supply the result instead
        val patchProxyResult = PatchProxy.proxy1Para(response, this, VideoModelsPostBodyExtractor::class.java,54316)
        if (patchProxyResult.isSupported) {
            // The proxy's result is cast straight to the return type, so the remaining steps,
            // including the null-data check, do not run for it.
            return patchProxyResult.result as JarvisCapaGenerateOneKeyStyleResponse
        }

        var body = service.extractBodyFor(response)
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
