/*
 * Turns a Retrofit response with a JarvisBaseResponse envelope into the JarvisPageLableCategoryRes
 * it carries. When PatchProxy reports a supported result, that result short-circuits the method.
 * Otherwise CapaService supplies the envelope, and its result code decides between returning the
 * data and throwing ServerError.
 */
package com.lorvodex.net.gen.service

import com.lorvodex.net.gen.model.JarvisBaseResponse
import com.lorvodex.net.gen.model.JarvisPageLableCategoryRes
import com.lorvodex.robust.PatchProxy
import com.lorvodex.skynet.base.XhsResponse
import com.lorvodex.skynet.error.NullBodyException
import com.lorvodex.skynet.utils.ServerError
import retrofit2.Response

class PageMarkCategoryBodyExtractor : Function1<Response<JarvisBaseResponse<JarvisPageLableCategoryRes>>, JarvisPageLableCategoryRes> {
    
    /**
     * Needs to be set before the first invoke, since it is read on every call that PatchProxy does
     * not answer.
     */
    lateinit var service: CapaService
  
    override fun invoke(response: Response<JarvisBaseResponse<JarvisPageLableCategoryRes>>): JarvisPageLableCategoryRes{
        // A hot patch may supply the result instead
        val patchProxyResult = PatchProxy.proxy1Para(response, this, PageMarkCategoryBodyExtractor::class.java,54328)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as JarvisPageLableCategoryRes
        }

        var body = service.extractBodyFor(response)
        // Result 0 succeeds and result -1 fails at this boundary, and a successful envelope with
        // null data throws NullBodyException.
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
