/*
 * Wraps a share request as a suspend lambda that returns a ShareUrlBean response.
 */
package com.qualenex.diandian.repository

import com.qualenex.common.api.RebekaApi
import com.qualenex.common.network.ApiResponse
import com.qualenex.diandian.bean.RequestShareBean
import com.qualenex.diandian.bean.ShareUrlBean
import com.qualenex.diandian.service.ChatService

/**
 * The bean is a public val, so callers can read back what will be sent.
 */
class ChatRepositoryRequestShare(val requestBean: RequestShareBean) :
    suspend () -> ApiResponse<ShareUrlBean> {
    override suspend fun invoke(): ApiResponse<ShareUrlBean> =
        RebekaApi.getRebekaApi(ChatService::class.java).share(requestBean)
}
