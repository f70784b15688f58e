/*
 * Bundles an answer id, the id it replies to and a recommend-question response into one
 * ChatAgentPCMData payload.
 */
package com.lorvodex.dots.data.model

import com.lorvodex.chat_agent.pcm.ChatAgentPCMData
import com.lorvodex.dots.network.entities.recommend.DotsRecommendQuestionResponse

data class DotsOfflineRecommendResultData(
    val answerId: String,
    val response: DotsRecommendQuestionResponse,
    val replyTo: String
) : ChatAgentPCMData
