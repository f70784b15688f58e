/*
 * Holds a task-progress request and, when called, fetches the task chat notice through
 * ChatService.
 */
package com.qualenex.diandian.repository

import com.qualenex.common.api.RebekaApi
import com.qualenex.common.network.ApiResponse
import com.qualenex.diandian.bean.RequestTaskProgressBean
import com.qualenex.diandian.bean.TaskChatNoticeResponse
import com.qualenex.diandian.service.ChatService

/**
 * The bean is fixed at construction; to query a different task, build a new instance.
 */
class ChatRepositoryQueryTaskChatNotice(private val bean: RequestTaskProgressBean) {
    /**
     * Suspends until ChatService.queryTaskChatNotice answers, then returns its ApiResponse
     * unchanged to the caller.
     */
    suspend operator fun invoke(): ApiResponse<TaskChatNoticeResponse> =
        RebekaApi.getRebekaApi(ChatService::class.java).queryTaskChatNotice(bean)
}
