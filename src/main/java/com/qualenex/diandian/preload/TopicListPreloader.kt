/*
 * Preloads the topic list with an empty-string request through DataPreloadCache. As a side effect,
 * it marks the chat-list migration guide as shown when a current-generation fetch finds no topics.
 */
package com.qualenex.diandian.preload

import com.qualenex.diandian.bean.RequestTopicListBean
import com.qualenex.diandian.bean.TopicListBean
import com.qualenex.diandian.manager.ChatListMigrationGuideManager
import com.qualenex.diandian.repository.ChatRepository

class TopicListPreloader : DataPreloadCache<TopicListBean>("dian-TopicListPreloader") {

    companion object {
        @JvmField
        val instance = TopicListPreloader()
        @JvmField
        val chatRepository = ChatRepository()
    }

    override suspend fun fetchData(generation: Int): TopicListBean? {
        val result = chatRepository.topicList(RequestTopicListBean(""))
        val data = if (result.isSuccess) {
            result.data
        } else null
        // A failed call and an empty topic list both count as no topics. The guide is marked only
        // for the current generation, but the data is returned whatever the generation.
        if (isCurrentGeneration(generation) && (data == null || data.topics.isEmpty())) {
            ChatListMigrationGuideManager.markGuideShown()
        }
        return data
    }
}
