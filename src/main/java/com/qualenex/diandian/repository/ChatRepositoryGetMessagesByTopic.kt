/*
 * Requests the messages for one topic from ChatService and returns the HistoryBean response
 * untouched.
 */
package com.qualenex.diandian.repository

import com.qualenex.common.api.RebekaApi
import com.qualenex.common.network.ApiResponse
import com.qualenex.diandian.bean.HistoryBean
import com.qualenex.diandian.bean.RequestTopicMessageBean
import com.qualenex.diandian.service.ChatService

/**
 * Nothing here inspects the ApiResponse, so any handling of its contents is left to the caller.
 */
suspend fun getMessagesByTopic(bean: RequestTopicMessageBean):
        ApiResponse<HistoryBean> {
            return RebekaApi.getRebekaApi(ChatService::class.java).getMessagesByTopic(bean)
        }
