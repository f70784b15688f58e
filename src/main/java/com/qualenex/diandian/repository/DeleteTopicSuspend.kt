/*
 * Wraps one suspending deleteTopic call on the ChatService from RebekaApi, sending the
 * RequestDeleteTopic given at construction.
 */
package com.qualenex.diandian.repository

import com.qualenex.common.api.RebekaApi
import com.qualenex.common.network.ApiResponse
import com.qualenex.diandian.bean.DeleteTopicBean
import com.qualenex.diandian.bean.RequestDeleteTopic
import com.qualenex.diandian.service.ChatService

class DeleteTopicSuspend(private val topic: RequestDeleteTopic) {

    /**
     * Each invoke passes the same topic object again and returns the service's ApiResponse of
     * DeleteTopicBean unchanged.
     */
    suspend fun invoke(): ApiResponse<DeleteTopicBean> {
        val rebekaApi = RebekaApi.getRebekaApi(ChatService::class.java)
        return rebekaApi.deleteTopic(topic)

    }
}
