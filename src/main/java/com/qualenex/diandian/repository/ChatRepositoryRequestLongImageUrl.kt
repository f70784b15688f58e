/*
 * Wraps a generateLongImageUrl request as a suspend lambda carrying its fixed bean.
 */
package com.qualenex.diandian.repository

import com.qualenex.common.api.RebekaApi
import com.qualenex.common.network.ApiResponse
import com.qualenex.diandian.bean.GenerateLongImageBean
import com.qualenex.diandian.bean.GenerateLongImageResponse
import com.qualenex.diandian.service.ChatService

/**
 * 生成长文图片
 */
class ChatRepositoryRequestLongImageUrl(val requestBean: GenerateLongImageBean) :
    suspend () -> ApiResponse<GenerateLongImageResponse>? {
    /**
     * ChatService is resolved at call time, not construction, and callers must handle a null
     * result.
     */
    override suspend fun invoke(): ApiResponse<GenerateLongImageResponse>? =
        RebekaApi.getRebekaApi(ChatService::class.java).generateLongImageUrl(requestBean)
}
