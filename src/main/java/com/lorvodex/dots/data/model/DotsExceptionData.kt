/*
 * Carries an ID with one of five failure causes, among them send failures and a stream timeout, as
 * chat agent data.
 */
package com.lorvodex.dots.data.model

import com.lorvodex.chat_agent.pcm.ChatAgentPCMData

data class DotsExceptionData(
    val id: String,
    val cause: Cause,
) : ChatAgentPCMData {
    enum class Cause {
        OFFLINE_DATA_RECEIVED_ERROR,
        USER_INPUT_SEND_FAILED,
        REGENERATE_FAILED,
        STREAM_TIMEOUT,
        INTERACT_SEND_FAILED
    }
}
