/*
 * Supplies conversation data to the Dots module center by forwarding each request to
 * DotsRepository, tagged with the DotsSessionId.APP_DOTS business value. The long-press query
 * keeps the interface default.
 */
package com.lorvodex.dots.host

import com.lorvodex.dots.DotsSessionId
import com.lorvodex.dots.api.DotsDataSourceModule
import com.lorvodex.dots.entities.history.DotsHistoryResponse
import com.lorvodex.dots.entities.recovery.DotsCelestialMessagesResponse
import com.lorvodex.dots.network.DotsRepository
import java.io.IOException

object RebekaDotsDataSourceModule : DotsDataSourceModule {

    /**
     * IOException from the repository propagates to the caller. The message and response ids
     * name the turn and the request whose messages are fetched.
     */
    @Throws(IOException::class)
    override suspend fun getCelestialAiMessages(
        chatId: String,
        messageId: String,
        query: String,
        limit: Int?,
        offset: Int?,
    ): DotsCelestialMessagesResponse? {
        // The arguments are passed by name: messageId becomes anchorType and query becomes
        // anchorId, while limit and offset pass through unchanged, nulls included.
        return DotsRepository.fetchCelestialMessages(
            conversationId = chatId,
            anchorType = messageId,
            anchorId = query,
            limit = limit,
            offset = offset,
            biz = DotsSessionId.APP_DOTS
        )
    }

    override suspend fun getHistory(
        chatId: String,
        lastMessageId: String,
        offset: Int?
    ): DotsHistoryResponse? {
        // lastMessageId is sent as replyId, and offset is sent as the page size.
        return DotsRepository.fetchHistoryDetail(
            triggerDotsId = chatId,
            replyId = lastMessageId,
            biz = DotsSessionId.APP_DOTS,
            size = offset
        )
    }

    override suspend fun getLongPressData(chatId: String, offset: Int) = super.getLongPressData(chatId, offset)
}
