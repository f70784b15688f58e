/*
 * Wraps a DotsStreamAgentData payload so it can travel as ChatAgentPCMData.
 */
package com.lorvodex.dots.entities.stream

import com.lorvodex.chat_agent.pcm.ChatAgentPCMData

data class DotsAsyncAgentData(val payload: DotsStreamAgentData) : ChatAgentPCMData
