/*
 * Maps a finished Retrofit response with a JarvisBaseResponse envelope to its
 * JarvisOnboardingRecommendSocialV2Response payload or throws: GrowthService.unwrapBody screens
 * HTTP status and body first, then the integer result decides.
 */
package com.lorvodex.net.gen.service

import com.lorvodex.net.gen.model.JarvisBaseResponse
import com.lorvodex.net.gen.model.JarvisOnboardingRecommendSocialV2Response
import com.lorvodex.robust.PatchProxy
import com.lorvodex.skynet.base.XhsResponse
import com.lorvodex.skynet.error.NullBodyException
import com.lorvodex.skynet.utils.ServerError
import retrofit2.Response

class ApiSnsV2RecommendUserSocialGet(private val service: GrowthService) : Function1<Response<JarvisBaseResponse<JarvisOnboardingRecommendSocialV2Response>>, JarvisOnboardingRecommendSocialV2Response> {

    override fun invoke(response: Response<JarvisBaseResponse<JarvisOnboardingRecommendSocialV2Response>>): JarvisOnboardingRecommendSocialV2Response {
        // Robust hot-patch hook: a loaded patch may supply the result instead
        val proxyResult = PatchProxy.proxy1Para(response, this, ApiSnsV2RecommendUserSocialGet::class.java, 54516)
        if (!proxyResult.isSupported) {
        	val body = service.unwrapBody(response)
        	// Any non-negative result is success: 0 returns data, while -1 falls through and
        	// raises ServerError carrying -1.
        	if (body.result >= 0) {
        		// Null data after a passing result raises NullBodyException instead.
        		return body.data ?: throw NullBodyException("data is null")
        	}
        	// The negative result and msg travel with the raw HTTP response.
        	throw ServerError(body.result, body.msg, XhsResponse(response.raw()))
        }
        return proxyResult.result as JarvisOnboardingRecommendSocialV2Response
    }
}
