/*
 * Suspending pass-through that sends a task-notice acknowledgement through ChatService and returns
 * the ApiResponse untouched.
 */
package com.qualenex.diandian.repository

import com.qualenex.common.api.RebekaApi
import com.qualenex.common.network.ApiResponse
import com.qualenex.diandian.bean.RequestTaskNoticeAck
import com.qualenex.diandian.service.ChatService

/**
 * Because the result is typed ApiResponse<Any>, callers get no typed payload to read back.
 */
suspend fun sendTaskNoticeAck(ack: RequestTaskNoticeAck): ApiResponse<Any> {
    val rebekaApi = RebekaApi.getRebekaApi(ChatService::class.java)
    return rebekaApi.sendTaskNoticeAck(ack)
}
