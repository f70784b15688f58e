/*
 * Maps a finished Retrofit response with a JarvisBaseResponse envelope to its untyped payload or
 * throws, after GrowthService.unwrapBody screens HTTP status and body.
 */
package com.lorvodex.net.gen.service

import com.lorvodex.net.gen.model.JarvisBaseResponse
import com.lorvodex.robust.PatchProxy
import com.lorvodex.skynet.base.XhsResponse
import com.lorvodex.skynet.error.NullBodyException
import com.lorvodex.skynet.utils.ServerError
import retrofit2.Response

class ApiSnsV1SystemServiceUpdateTrackFlagPost(private val service: GrowthService) : Function1<Response<JarvisBaseResponse<Any>>, Any> {

    override fun invoke(response: Response<JarvisBaseResponse<Any>>): Any {
        // Robust hot-patch hook: a loaded patch may supply the result instead
        val proxyResult = PatchProxy.proxy1Para(response, this, ApiSnsV1SystemServiceUpdateTrackFlagPost::class.java, 54442)
        if (!proxyResult.isSupported) {
        	val body = service.unwrapBody(response)
        	// Non-negative result means success; a negative one such as -3 reaches ServerError
        	// with -3 as its code.
        	if (body.result >= 0) {
        		return body.data ?: throw NullBodyException("data is null")
        	}
        	throw ServerError(body.result, body.msg, XhsResponse(response.raw()))
        }
        // No cast here, since a patch result already fits the declared Any return type.
        return proxyResult.result
    }
}
