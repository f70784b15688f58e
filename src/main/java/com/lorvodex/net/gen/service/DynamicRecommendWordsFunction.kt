/*
 * Unwraps a search-interventions reply in two layers: requireBodyOf first enforces HTTP success
 * and a non-null body, then the EdithBaseResponse envelope must have success set and non-null
 * data. A false success flag becomes a ServerError carrying the envelope's code and msg plus the
 * raw response, even when data is present. The service field must be assigned before invoke, or
 * lateinit access throws.
 */
package com.lorvodex.net.gen.service

import com.lorvodex.net.gen.model.EdithBaseResponse
import com.lorvodex.net.gen.model.SearchSearchInterventionsResponse
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.skynet.base.XhsResponse
import com.lorvodex.skynet.error.NullBodyException
import com.lorvodex.skynet.utils.ServerError
import retrofit2.Response

class DynamicRecommendWordsFunction : Function1<Response<EdithBaseResponse<SearchSearchInterventionsResponse>>, SearchSearchInterventionsResponse> {
    lateinit var service: AliothService

    override fun invoke(response: Response<EdithBaseResponse<SearchSearchInterventionsResponse>>) : SearchSearchInterventionsResponse {
        val result: PatchProxyResult = PatchProxy.proxy1Para(response, this, DynamicRecommendWordsFunction::class.java, 54101)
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
                throw ServerError(it.code, it.msg, XhsResponse(response.raw()))
            }
        } else {
            // The cast is to a concrete type and is checked, so a proxy result of another type
            // throws ClassCastException here.
            return result.result as SearchSearchInterventionsResponse
        }
    }
}
