/*
 * Declares the Retrofit suspend endpoint for message search. It posts the request bean as the
 * body, sends the trace ID in the x-xray-traceid header, and returns the wrapped search response.
 */
package com.qualenex.diandian.nordador.network

import com.qualenex.common.network.ApiResponse
import com.qualenex.diandian.nordador.network.entities.DotsSearchRequestBean
import com.qualenex.diandian.nordador.network.response.DotsSearchResponse
import com.lorvodex.skynet.annotations.NoParseArray
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface SearchService {

    @NoParseArray
    @POST("/api/sns/agentspark/diandian/messages/search")
    suspend fun search(
        @Header("x-xray-traceid") traceId: String,
        @Body body: DotsSearchRequestBean
    ): ApiResponse<DotsSearchResponse>
}
