/*
 * Sends a RequestShoppingSugBean to ChatService.getShoppingSug and returns the SugResponse wrapped
 * in ApiResponse.
 */
package com.qualenex.diandian.repository

import com.qualenex.common.api.RebekaApi
import com.qualenex.common.network.ApiResponse
import com.qualenex.diandian.bean.RequestShoppingSugBean
import com.qualenex.diandian.bean.SugResponse
import com.qualenex.diandian.service.ChatService

/**
 * The service is looked up through RebekaApi on each call rather than held in a field.
 */
suspend fun getShoppingSug(bean: RequestShoppingSugBean): ApiResponse<SugResponse> {
    return RebekaApi.getRebekaApi(ChatService::class.java).getShoppingSug(bean)
}
