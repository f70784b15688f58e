/*
 * Suspends while submitting user feedback through a ChatService client and hands back the untyped
 * ApiResponse as received.
 */
package com.qualenex.diandian.repository

import com.qualenex.common.api.RebekaApi
import com.qualenex.common.network.ApiResponse
import com.qualenex.diandian.bean.RequestUserFeedbackBean
import com.qualenex.diandian.service.ChatService

suspend fun submitUserFeedback(bean: RequestUserFeedbackBean): ApiResponse<Any> {
    // The client comes from getEdithApi, unlike the share-picture call, which gets its ChatService
    // from getRebekaApi.
    val api = RebekaApi.getEdithApi(
        ChatService::class.java
    )

    return api.submitUserFeedback(bean)
}
