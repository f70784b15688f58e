/*
 * Holds a createCollect request bean and exposes the call as a suspend lambda that can be invoked
 * later.
 */
package com.qualenex.diandian.repository

import com.qualenex.common.api.RebekaApi
import com.qualenex.common.network.ApiResponse
import com.qualenex.diandian.bean.RequestCreateCollectBean
import com.qualenex.diandian.bean.RequestCreateCollectResponse
import com.qualenex.diandian.service.ChatService

/**
 * 新建收藏
 */
class ChatRepositoryRequestCreateCollect(val requestBean: RequestCreateCollectBean) :
    suspend () -> ApiResponse<RequestCreateCollectResponse>? {
    /**
     * Callers must handle a null result, as the declared return type allows it.
     */
    override suspend fun invoke(): ApiResponse<RequestCreateCollectResponse>? =
        RebekaApi.getRebekaApi(ChatService::class.java).createCollect(requestBean)
}
