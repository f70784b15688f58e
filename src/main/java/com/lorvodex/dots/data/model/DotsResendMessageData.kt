/*
 * Describes a message to resend by id, with an optional input id and a reason.
 */
package com.lorvodex.dots.data.model

import com.lorvodex.chat_agent.pcm.ChatAgentPCMData
import com.lorvodex.dots.data.DotsResendReason

data class DotsResendMessageData(
    val msgId: String,
    val inputId: String? = null,
    val reason: DotsResendReason
) : ChatAgentPCMData
