package com.lorvodex.dots.host

import com.lorvodex.dots.DotsSessionId
import com.lorvodex.dots.api.DotsDataSourceModule
import com.lorvodex.dots.entities.history.DotsHistoryResponse
import com.lorvodex.dots.entities.recovery.DotsCelestialMessagesResponse
import com.lorvodex.dots.network.DotsRepository
import java.io.IOException

object RebekaDotsDataSourceModule : DotsDataSourceModule {

    /**
     * IOException from the repository propagates to the caller. The session id is built from
     * chatId on every call.
     */
    @Throws(IOException::class)
    override suspend fun getCelestialAiMessages(
        chatId: String,
        messageId: String,
        query: String,
        limit: Int?,
        offset: Int?,
    ): DotsCelestialMessagesResponse? {
        return DotsRepository.fetchCelestialMessages(
            chatId = chatId,
            messageId = messageId,
            query = query,
            limit = limit,
            offset = offset,
            dotsSessionId = DotsSessionId.createAppDotsSessionId(chatId)
        )
    }

    override suspend fun getHistory(
        chatId: String,
        lastMessageId: String,
        offset: Int?
    ): DotsHistoryResponse? {
        return DotsRepository.fetchHistoryDetail(
            dotsSessionId = DotsSessionId.createAppDotsSessionId(chatId),
            chatId = chatId,
            messageId = lastMessageId,
            offset = offset
        )
    }

    /**
     * This explicitly keeps the interface's default behaviour.
     */
    override suspend fun getLongPressData(chatId: String, offset: Int) = super.getLongPressData(chatId, offset)
}
