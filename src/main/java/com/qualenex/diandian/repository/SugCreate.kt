/*
 * Suspending pass-through that forwards a RequestSugCreateBean to ChatService.sugCreate and
 * returns its SugResponse wrapped in ApiResponse.
 */
package com.qualenex.diandian.repository

import com.qualenex.common.api.RebekaApi
import com.qualenex.common.network.ApiResponse
import com.qualenex.diandian.bean.RequestSugCreateBean
import com.qualenex.diandian.bean.SugResponse
import com.qualenex.diandian.service.ChatService

suspend fun sugCreate(bean: RequestSugCreateBean): ApiResponse<SugResponse> {
    // A client is obtained through RebekaApi on each call, with no local caching.
    val rebekaApi = RebekaApi.getRebekaApi(ChatService::class.java)
    return rebekaApi.sugCreate(bean)
}
