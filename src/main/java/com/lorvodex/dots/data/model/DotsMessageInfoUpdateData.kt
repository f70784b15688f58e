/*
 * Carries a message's old and new id, plus an optional timestamp, as one payload.
 */
package com.lorvodex.dots.data.model

import com.lorvodex.chat_agent.pcm.ChatAgentPCMData

data class DotsMessageInfoUpdateData(
    val oldId: String,
    val newId: String,
    val timestamp: String?,
) : ChatAgentPCMData
