/*
 * Wraps a single input id as a ChatAgentPCMData payload.
 */
package com.lorvodex.dots.data.model

import com.lorvodex.chat_agent.pcm.ChatAgentPCMData

data class DotsNoReplySendSucceededData(
    val inputId: String
) : ChatAgentPCMData
