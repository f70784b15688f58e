/*
 * Creates a share of chat messages. createShare packs its four arguments into a
 * DotsMessageShareCreateRequest and posts it through the Retrofit service. It returns the parsed
 * DotsMessageShareInfo, wrapped in an ApiResponse by executeHttp.
 */
package com.lorvodex.dot_agent_page.network

import com.qualenex.common.api.RebekaApi
import com.qualenex.common.network.ApiResponse
import com.qualenex.common.network.BaseRepository
import com.lorvodex.dots.network.entities.share.DotsShareMessageItem

class DotsMessageShareRepository : BaseRepository() {
    suspend fun createShare(
        chatId: String,
        messageList: List<DotsShareMessageItem>,
        source: String,
        shareSource: String,
    ): ApiResponse<DotsMessageShareInfo> = executeHttp {
        createService().createShare(
            DotsMessageShareCreateRequest(
                chatId,
                messageList,
                source,
                shareSource,
            ),
        )
    }

    /**
     * Asks RebekaApi for the service on every call, so each createShare goes through this lookup
     * first.
     */
    fun createService(): DotsMessageShareService {
        return RebekaApi.getRebekaApi(DotsMessageShareService::class.java)
    }
}
