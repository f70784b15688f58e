/*
 * Wraps one suspending feedbacks call, which takes no arguments, on the ChatService from
 * RebekaApi, and returns its ApiResponse of Boolean as it is.
 */
package com.qualenex.diandian.repository

import com.qualenex.common.api.RebekaApi
import com.qualenex.common.network.ApiResponse
import com.qualenex.diandian.service.ChatService

class FeedbacksSuspend() {

    suspend fun invoke(): ApiResponse<Boolean> {
        val rebekaApi = RebekaApi.getRebekaApi(ChatService::class.java)
        return rebekaApi.feedbacks()

    }
}
