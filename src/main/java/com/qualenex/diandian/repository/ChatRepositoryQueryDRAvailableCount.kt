/*
 * Holds a task-progress request and, when called, uses it to query the DR available count through
 * ChatService.
 */
package com.qualenex.diandian.repository

import com.qualenex.common.api.RebekaApi
import com.qualenex.common.network.ApiResponse
import com.qualenex.diandian.bean.DRAvailableCountResponse
import com.qualenex.diandian.bean.RequestTaskProgressBean
import com.qualenex.diandian.service.ChatService

/**
 * Takes the same RequestTaskProgressBean type as the task progress and chat notice queries, so one
 * bean can feed all three.
 */
class ChatRepositoryQueryDRAvailableCount(private val bean: RequestTaskProgressBean) {
    /**
     * Suspends until ChatService.queryDRAvailableCount returns; the caller unwraps the ApiResponse
     * for success or error.
     */
    suspend operator fun invoke(): ApiResponse<DRAvailableCountResponse> =
        RebekaApi.getRebekaApi(ChatService::class.java).queryDRAvailableCount(bean)
}
