/*
 * Pairs an id with a nullable input message and a flag for whether a reply is wanted.
 */
package com.lorvodex.dots.data.model

import com.lorvodex.chat_agent.pcm.ChatAgentPCMData
import com.lorvodex.dots.message.DotsInputMessage

data class DotsSendMessageData(
    val id: String,
    val message: DotsInputMessage?,
    val needReply: Boolean
) : ChatAgentPCMData
