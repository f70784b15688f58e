/*
 * Loads the first page of agent conversations for the preload cache and copies the usable sessions
 * into DotsConversationCache. fetchData returns null if the response fails, has no data or items,
 * or fails isCurrentGeneration. It writes to the drawer cache only after all of those checks pass.
 * refresh passes the work to the inherited tryConsume.
 */
package com.qualenex.diandian.nordador.preload

import com.qualenex.diandian.bean.SessionItem
import com.qualenex.diandian.preload.DataPreloadCache
import com.lorvodex.dot_agent_page.agent.drawer.DotsConversationCache
import com.lorvodex.dot_agent_page.network.AgentConversationListInfo
import com.lorvodex.dot_agent_page.network.AgentConversationRepository
import com.lorvodex.dots.DotsSessionId

class DotsConversationListPreloader : DataPreloadCache<AgentConversationListInfo>("dian-DotsConversationListPreloader") {

    companion object {
        @JvmField
        val INSTANCE = DotsConversationListPreloader()
        @JvmField
        val repository = AgentConversationRepository()
    }

    override suspend fun fetchData(page : Int): AgentConversationListInfo? {
        // Always the first 20 conversations: lastScore is null and page is not used for paging.
        val response = repository.getConversationList(lastScore = null, pageSize = 20)
        if (!response.isSuccess) {
            return null
        }
        val info = response.data
        if (info == null || info.items.isEmpty()) {
            return null
        }
        // This check runs after the network call, so a result that isCurrentGeneration rejects
        // never reaches DotsConversationCache.
        if (!isCurrentGeneration(page)) {
            return null
        }
        // Skip blank and app-private sessions before syncing to the drawer cache
        DotsConversationCache.upsertAll(info.items
            .filter { !it.sessionId.isBlank() && !DotsSessionId.isAppPriSessionId(it.sessionId) }
            .map {
                SessionItem(
                    chatId = it.sessionId,
                    title = it.title,
                    updateTime = it.updateTime,
                    biz = it.biz,
                    hasRedPoint = it.hasRedPoint
                )
            }
        )
        // The returned info still holds every item, including the sessions that were filtered out
        // of the drawer cache.
        return info
    }

    fun refresh() {
        tryConsume()
    }
}
