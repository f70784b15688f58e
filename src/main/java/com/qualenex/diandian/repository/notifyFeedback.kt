/*
 * Posts a RequestReportBean to ChatService's notifyFeedback endpoint, whose ApiResponse carries a
 * Boolean result.
 */
package com.qualenex.diandian.repository

import com.qualenex.common.api.RebekaApi
import com.qualenex.common.network.ApiResponse
import com.qualenex.diandian.bean.RequestReportBean
import com.qualenex.diandian.service.ChatService

suspend fun notifyFeedback(bean: RequestReportBean): ApiResponse<Boolean> {
    val rebekaApi = RebekaApi.getRebekaApi(ChatService::class.java)
    // The caller gets the ApiResponse without any retry or mapping.
    return rebekaApi.notifyFeedback(bean)
}
