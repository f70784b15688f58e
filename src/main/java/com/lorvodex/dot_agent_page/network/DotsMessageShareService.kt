/*
 * Declares the Retrofit endpoint that posts a share-creation request as the JSON body and returns
 * the new share's info.
 */
package com.lorvodex.dot_agent_page.network

import com.qualenex.common.network.ApiResponse
import com.lorvodex.skynet.annotations.NoParseArray
import retrofit2.http.Body
import retrofit2.http.POST

interface DotsMessageShareService {
    @POST("/guts/api/v1/share/createV2")
    @NoParseArray
    suspend fun createShare(
        @Body request: DotsMessageShareCreateRequest,
    ): ApiResponse<DotsMessageShareInfo>
}
