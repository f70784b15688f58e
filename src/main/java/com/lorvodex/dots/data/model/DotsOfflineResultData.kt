/*
 * Groups an answer id, its query, source and search session id, and a history response as one
 * payload.
 */
package com.lorvodex.dots.data.model

import com.lorvodex.chat_agent.pcm.ChatAgentPCMData
import com.lorvodex.dots.entities.history.DotsHistoryResponse

/**
 * Every field is non-null, so all five must be supplied at construction.
 */
data class DotsOfflineResultData(
    val answerId: String,
    val query: String,
    val source: String,
    val searchSessionId: String,
    val historyResponse: DotsHistoryResponse
) : ChatAgentPCMData
