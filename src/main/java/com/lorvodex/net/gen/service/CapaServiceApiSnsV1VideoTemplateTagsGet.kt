/*
 * Extracts JarvisOnlineTemplateTagListModel from a Retrofit response wrapped in
 * JarvisBaseResponse. A numeric result code, not a boolean, decides success.
 */
package com.lorvodex.net.gen.service

import com.lorvodex.net.gen.model.JarvisBaseResponse
import com.lorvodex.net.gen.model.JarvisOnlineTemplateTagListModel
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.skynet.base.XhsResponse
import com.lorvodex.skynet.error.NullBodyException
import com.lorvodex.skynet.utils.ServerError
import retrofit2.Response

class CapaServiceApiSnsV1VideoTemplateTagsGet : Function1<Response<JarvisBaseResponse<JarvisOnlineTemplateTagListModel>>, JarvisOnlineTemplateTagListModel> {
    lateinit var service: CapaService

    @Suppress("SpellCheckingInspection")
    override fun invoke(response: Response<JarvisBaseResponse<JarvisOnlineTemplateTagListModel>>): JarvisOnlineTemplateTagListModel {
        val result: PatchProxyResult = PatchProxy.proxy1Para(response, this, CapaServiceApiSnsV1VideoTemplateTagsGet::class.java, 54287)
        if (result.isSupported) {
            return result.result as JarvisOnlineTemplateTagListModel
        }
        val body = service.`extractBodyFor`(response)
        // The test is result >= 0, so zero counts as success. Result 0 with data returns it,
        // result 0 without data throws NullBodyException, and result -1 throws ServerError.
        if (body.result >= 0) {
            return body.data ?: throw NullBodyException("data is null")
        } else {
            // The raw OkHttp response from response.raw() travels with the error alongside result
            // and msg.
            throw ServerError(body.result, body.msg, XhsResponse(response.raw()))
        }
    }
}
