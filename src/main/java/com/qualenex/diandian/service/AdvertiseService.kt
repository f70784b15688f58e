/*
 * Declares one Retrofit suspend POST that sends an ad tracking action and returns a nullable
 * ApiResponse.
 */
package com.qualenex.diandian.service

import com.qualenex.common.network.ApiResponse
import com.qualenex.diandian.bean.RequestAdvertiseTrack
import com.lorvodex.skynet.annotations.NoParseArray
import retrofit2.http.Body
import retrofit2.http.POST

interface AdvertiseService {

    @NoParseArray
    @POST("madmen/ad/tracking/action")
    suspend fun advertiseTrack(
        @Body request: RequestAdvertiseTrack
    ): ApiResponse<Any>?
}
