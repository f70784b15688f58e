/*
 * Sends a RequestHistoryBean to ChatService's history endpoint and returns the resulting
 * ApiResponse<HistoryBean> unchanged.
 */
package com.qualenex.diandian.repository

import com.qualenex.common.api.RebekaApi
import com.qualenex.common.network.ApiResponse
import com.qualenex.diandian.bean.HistoryBean
import com.qualenex.diandian.bean.RequestHistoryBean
import com.qualenex.diandian.service.ChatService

/**
 * The caller builds the bean, and it is passed on without checks.
 */
suspend fun history(bean: RequestHistoryBean): ApiResponse<HistoryBean> {
    val rebekaApi = RebekaApi.getRebekaApi(ChatService::class.java)
    return rebekaApi.history(bean)
}
