/*
 * Extracts the JarvisReviewTabs payload from a Retrofit response whose body is a
 * JarvisBaseResponse, and throws NullBodyException or ServerError when there is no usable payload.
 */
package com.lorvodex.net.gen.service

import com.lorvodex.net.gen.model.JarvisBaseResponse
import com.lorvodex.net.gen.model.JarvisReviewTabs
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.skynet.base.XhsResponse
import com.lorvodex.skynet.error.NullBodyException
import com.lorvodex.skynet.utils.ServerError
import retrofit2.Response

class CapaServiceApiSnsV1VideoTemplateReviewTabsGet : Function1<Response<JarvisBaseResponse<JarvisReviewTabs>>, JarvisReviewTabs> {
    lateinit var service: CapaService

    @Suppress("SpellCheckingInspection")
    override fun invoke(response: Response<JarvisBaseResponse<JarvisReviewTabs>>): JarvisReviewTabs {
        val result: PatchProxyResult = PatchProxy.proxy1Para(response, this, CapaServiceApiSnsV1VideoTemplateReviewTabsGet::class.java, 54272)
        // When PatchProxy reports isSupported, its result is cast and returned, so service is
        // never touched and the status checks below are skipped. A result of another type fails
        // the cast with ClassCastException.
        if (result.isSupported) {
            return result.result as JarvisReviewTabs
        }
        val body = service.`extractBodyFor`(response)
        if (body.result >= 0) {
            return body.data ?: throw NullBodyException("data is null")
        } else {
            throw ServerError(body.result, body.msg, XhsResponse(response.raw()))
        }
    }
}
