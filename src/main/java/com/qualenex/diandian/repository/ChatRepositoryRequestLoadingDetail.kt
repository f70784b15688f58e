/*
 * Wraps a getLoadingDetail request as a suspend lambda, deferring the fetch until a caller invokes
 * it.
 */
package com.qualenex.diandian.repository

import com.qualenex.common.api.RebekaApi
import com.qualenex.common.network.ApiResponse
import com.qualenex.diandian.bean.LoadingDetailResponse
import com.qualenex.diandian.bean.RequestLoadingDetailBean
import com.qualenex.diandian.service.ChatService

/**
 * loading， typing详细文案
 */
class ChatRepositoryRequestLoadingDetail(val requestBean: RequestLoadingDetailBean) :
    suspend () -> ApiResponse<LoadingDetailResponse>? {
    /**
     * Each invoke repeats the network call with the same bean, since nothing is cached in this
     * class.
     */
    override suspend fun invoke(): ApiResponse<LoadingDetailResponse>? =
        RebekaApi.getRebekaApi(ChatService::class.java).getLoadingDetail(requestBean)
}
