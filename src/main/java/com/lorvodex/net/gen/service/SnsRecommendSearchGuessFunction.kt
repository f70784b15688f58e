/*
 * Extracts the guess-recommendation payload from an EdithBaseResponse envelope once AliothService
 * has rejected HTTP errors and null bodies. The success flag is tested before data, so a failed
 * envelope yields ServerError, while a successful one with null data yields NullBodyException. The
 * lateinit service must be assigned before invoke.
 */
package com.lorvodex.net.gen.service

import com.lorvodex.net.gen.model.EdithBaseResponse
import com.lorvodex.net.gen.model.SearchRecommendGuessResponse
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.skynet.base.XhsResponse
import com.lorvodex.skynet.error.NullBodyException
import com.lorvodex.skynet.utils.ServerError
import retrofit2.Response

class SnsRecommendSearchGuessFunction : Function1<Response<EdithBaseResponse<SearchRecommendGuessResponse>>, SearchRecommendGuessResponse> {
    lateinit var service: AliothService

    override fun invoke(response: Response<EdithBaseResponse<SearchRecommendGuessResponse>>) : SearchRecommendGuessResponse {
        val result: PatchProxyResult = PatchProxy.proxy1Para(response, this, SnsRecommendSearchGuessFunction::class.java, 54104)
        if (!result.isSupported) {
            val it = AliothService.requireBodyOf(this.service, response)
            if (it.success) {
                val data = it.data
                if (data != null) {
                    return data
                } else {
                    throw NullBodyException("data is null")
                }
            } else {
                // Wraps response.raw(), the underlying OkHttp response, so the error keeps the
                // HTTP-level reply alongside the server's code and message.
                throw ServerError(it.code, it.msg, XhsResponse(response.raw()))
            }
        } else {
            return result.result as SearchRecommendGuessResponse
        }
    }
}
