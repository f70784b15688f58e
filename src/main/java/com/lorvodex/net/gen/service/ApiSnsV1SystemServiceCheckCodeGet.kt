/*
 * Maps a finished Retrofit response with an EdithBaseResponse envelope to its LoginV1CheckCodeResp
 * payload or throws: GrowthService.unwrapBody screens HTTP status and body first, then the
 * envelope's success flag decides.
 */
package com.lorvodex.net.gen.service

import com.lorvodex.net.gen.model.EdithBaseResponse
import com.lorvodex.net.gen.model.LoginV1CheckCodeResp
import com.lorvodex.robust.PatchProxy
import com.lorvodex.skynet.base.XhsResponse
import com.lorvodex.skynet.error.NullBodyException
import com.lorvodex.skynet.utils.ServerError
import retrofit2.Response

class ApiSnsV1SystemServiceCheckCodeGet(private val service: GrowthService) : Function1<Response<EdithBaseResponse<LoginV1CheckCodeResp>>, LoginV1CheckCodeResp> {

    override fun invoke(response: Response<EdithBaseResponse<LoginV1CheckCodeResp>>): LoginV1CheckCodeResp {
        // Robust hot-patch hook: a loaded patch may supply the result instead
        val proxyResult = PatchProxy.proxy1Para(response, this, ApiSnsV1SystemServiceCheckCodeGet::class.java, 54428)
        if (!proxyResult.isSupported) {
        	val body = service.unwrapBody(response)
        	if (body.success) {
        		// A successful envelope with null data still fails, as NullBodyException rather
        		// than ServerError.
        		return body.data ?: throw NullBodyException("data is null")
        	}
        	// Reached only when success is false; the server's code and msg travel with the raw
        	// HTTP response.
        	throw ServerError(body.code, body.msg, XhsResponse(response.raw()))
        }
        return proxyResult.result as LoginV1CheckCodeResp
    }
}
