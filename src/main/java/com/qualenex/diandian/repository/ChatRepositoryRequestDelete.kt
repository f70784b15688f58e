/*
 * Turns a delete request into a suspend lambda carrying its bean.
 */
package com.qualenex.diandian.repository

import com.qualenex.common.api.RebekaApi
import com.qualenex.common.network.ApiResponse
import com.qualenex.diandian.bean.RequestDeleteBean
import com.qualenex.diandian.service.ChatService

/**
 * 删除
 */
class ChatRepositoryRequestDelete(val requestBean: RequestDeleteBean) :
    suspend () -> ApiResponse<String?> {
    /**
     * The response type is non-null here; only its String payload is declared nullable.
     */
    override suspend fun invoke(): ApiResponse<String?> =
        RebekaApi.getRebekaApi(ChatService::class.java).delete(requestBean)
}
