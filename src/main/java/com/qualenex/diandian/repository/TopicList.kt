/*
 * Suspending pass-through that forwards a RequestTopicListBean to ChatService.topicList and
 * returns the TopicListBean response as is.
 */
package com.qualenex.diandian.repository

import com.qualenex.common.api.RebekaApi
import com.qualenex.common.network.ApiResponse
import com.qualenex.diandian.bean.RequestTopicListBean
import com.qualenex.diandian.bean.TopicListBean
import com.qualenex.diandian.service.ChatService

suspend fun topicList( bean: RequestTopicListBean): ApiResponse<TopicListBean> {
    // A client is obtained through RebekaApi on each call, with no local caching.
    val rebekaApi = RebekaApi.getRebekaApi(ChatService::class.java)
    return rebekaApi.topicList(bean)
}
