/*
 * Loads the first page of the session list for the preload cache. A failed or empty response
 * returns null, which the base class records as Failed. On a usable list, the code updates the
 * ChatCache ids from the first item with type 1, upserts the whole list into SessionCache, and
 * then returns it.
 */
package com.qualenex.diandian.preload

import com.qualenex.common.account.AccountManager
import com.qualenex.diandian.bean.SessionItem
import com.qualenex.diandian.bean.SessionListRequest
import com.qualenex.diandian.repository.SessionRepository
import com.qualenex.diandian.session.SessionCache
import com.qualenex.diandian.utils.ChatCache

/**
 * 会话列表数据预加载缓存
 *
 * 公共逻辑在基类 [DataPreloadCache] 中管理。
 */
object SessionListPreloader : DataPreloadCache<List<SessionItem>>("dian-SessionListPreloader") {

    private val repository = SessionRepository()

    override suspend fun fetchData(expectedGeneration: Int): List<SessionItem>? {
        // Asks the repository for at most 20 sessions.
        val request = SessionListRequest("", 20)
        val response = repository.getSessionList(request)

        if (!response.isSuccess) return null

        val chatList = response.data?.chatList
        // An empty list is also treated as a miss, so a later preload call can try again.
        if (chatList.isNullOrEmpty()) return null

        // 再次检查代际，防止写入缓存前实例已失效
        if (!isCurrentGeneration(expectedGeneration)) return null

        // 更新 ChatCache
        val mainSession = chatList.firstOrNull { it.type == 1 }
        if (mainSession != null && mainSession.chatId.isNotEmpty()) {
            val chatCache = ChatCache
            chatCache.updateRealMainChatId(mainSession.chatId)

            // 首次设置 activeChatId：使用主会话作为默认值
            if (chatCache.getActiveChatId().isEmpty() && !chatCache.isExplicitNewChatState()) {
                val userId = AccountManager.getUserId()
                // The active chat id is keyed by user, so it is skipped when no user id is
                // available.
                if (userId.isNotEmpty()) {
                    chatCache.updateActiveChatId(userId, mainSession.chatId)
                }
            }
        }

        // 写入本地缓存
        SessionCache.upsertSessions(chatList)

        return chatList
    }
}
