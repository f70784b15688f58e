/*
 * Passes a RequestLoadingMessageListBean to ChatService.getLoadingMessageList and returns its
 * ApiResponse as is.
 */
package com.qualenex.diandian.repository

import com.qualenex.common.api.RebekaApi
import com.qualenex.common.network.ApiResponse
import com.qualenex.diandian.bean.LoadingMessageListResponse
import com.qualenex.diandian.bean.RequestLoadingMessageListBean
import com.qualenex.diandian.service.ChatService

/**
 * The bean reaches the service unchecked and unchanged, so the caller is responsible for filling
 * it in.
 */
suspend fun getLoadingMessageList(bean: RequestLoadingMessageListBean): ApiResponse<LoadingMessageListResponse> {
    return RebekaApi.getRebekaApi(ChatService::class.java).getLoadingMessageList(bean)
}
