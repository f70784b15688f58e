/*
 * Pairs an ID with the reason for an interrupt, sent as chat agent data.
 */
package com.lorvodex.dots.data.model

import com.lorvodex.chat_agent.pcm.ChatAgentPCMData
import com.lorvodex.dots.data.DotsInterruptReason

data class DotsInterruptData(
    val id: String,
    val reason: DotsInterruptReason,
) : ChatAgentPCMData
