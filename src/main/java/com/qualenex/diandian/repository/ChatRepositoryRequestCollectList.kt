/*
 * Binds a collectList request bean into a suspend function object, usable wherever a suspend
 * lambda is expected.
 */
package com.qualenex.diandian.repository

import com.qualenex.common.api.RebekaApi
import com.qualenex.common.network.ApiResponse
import com.qualenex.diandian.bean.CollectListResponse
import com.qualenex.diandian.bean.RequestCollectListBean
import com.qualenex.diandian.service.ChatService

/**
 * 收藏列表
 */
class ChatRepositoryRequestCollectList(val requestBean: RequestCollectListBean) :
    suspend () -> ApiResponse<CollectListResponse>? {
    /**
     * Fetches ChatService on each call, so repeated invokes resend the same bean.
     */
    override suspend fun invoke(): ApiResponse<CollectListResponse>? =
        RebekaApi.getRebekaApi(ChatService::class.java).collectList(requestBean)
}
