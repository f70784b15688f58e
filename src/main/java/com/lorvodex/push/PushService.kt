/*
 * Retrofit API that posts push-click reports to the server as a suspend call.
 */
package com.lorvodex.push

import com.qualenex.common.network.ApiResponse
import retrofit2.http.Body
import retrofit2.http.POST

interface PushService {
    @POST("/guts/api/v1/growth/push/click")
    suspend fun reportPushClick(
        @Body request: PushClickRequest
    ): ApiResponse<Any>
}
