/*
 * Holds a task-progress request and, when called, fetches that task's progress through
 * ChatService.
 */
package com.qualenex.diandian.repository

import com.qualenex.common.api.RebekaApi
import com.qualenex.common.network.ApiResponse
import com.qualenex.diandian.bean.RequestTaskProgressBean
import com.qualenex.diandian.bean.TaskProgressResponse
import com.qualenex.diandian.service.ChatService

/**
 * The bean is fixed at construction; repeated calls resend the same request.
 */
class ChatRepositoryQueryTaskProgress(private val bean: RequestTaskProgressBean) {
    /**
     * Suspends until ChatService.queryTaskProgress answers, then returns its ApiResponse unchanged
     * to the caller.
     */
    suspend operator fun invoke(): ApiResponse<TaskProgressResponse> =
        RebekaApi.getRebekaApi(ChatService::class.java).queryTaskProgress(bean)
}
