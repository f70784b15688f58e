/*
 * Converts a Retrofit response wrapped in a JarvisBaseResponse into the
 * JarvisChangeClientShowReviewStatusResponse it carries. Because it implements Function1, it can
 * be passed wherever a function of that shape is expected.
 */
package com.lorvodex.net.gen.service

import com.lorvodex.net.gen.model.JarvisBaseResponse
import com.lorvodex.net.gen.model.JarvisChangeClientShowReviewStatusResponse
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.skynet.base.XhsResponse
import com.lorvodex.skynet.error.NullBodyException
import com.lorvodex.skynet.utils.ServerError
import retrofit2.Response

class CapaServiceApiSnsV1VideoTemplateReviewTabShowStatusPut : Function1<Response<JarvisBaseResponse<JarvisChangeClientShowReviewStatusResponse>>, JarvisChangeClientShowReviewStatusResponse> {
    lateinit var service: CapaService

    @Suppress("SpellCheckingInspection")
    override fun invoke(response: Response<JarvisBaseResponse<JarvisChangeClientShowReviewStatusResponse>>): JarvisChangeClientShowReviewStatusResponse {
        val result: PatchProxyResult = PatchProxy.proxy1Para(response, this, CapaServiceApiSnsV1VideoTemplateReviewTabShowStatusPut::class.java, 54270)
        if (result.isSupported) {
            return result.result as JarvisChangeClientShowReviewStatusResponse
        }
        val body = service.`extractBodyFor`(response)
        // Any result of zero or more means success, so 0 or 3 both reach data. A result of -2 goes
        // to the else branch and surfaces as a ServerError holding -2 and msg.
        if (body.result >= 0) {
            // Success without data throws NullBodyException instead of returning null.
            return body.data ?: throw NullBodyException("data is null")
        } else {
            throw ServerError(body.result, body.msg, XhsResponse(response.raw()))
        }
    }
}
