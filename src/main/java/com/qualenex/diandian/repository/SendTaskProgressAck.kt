/*
 * Suspending pass-through that sends a task-progress acknowledgement through ChatService and
 * returns the ApiResponse untouched.
 */
package com.qualenex.diandian.repository

import com.qualenex.common.api.RebekaApi
import com.qualenex.common.network.ApiResponse
import com.qualenex.diandian.bean.RequestTaskProgressAck
import com.qualenex.diandian.service.ChatService

/**
 * As a suspend function, it can only be called from a coroutine or from another suspend function.
 */
suspend fun sendTaskProgressAck(ack: RequestTaskProgressAck): ApiResponse<Any> {
    val rebekaApi = RebekaApi.getRebekaApi(ChatService::class.java)
    return rebekaApi.sendTaskProgressAck(ack)
}
