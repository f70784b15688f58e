package com.lorvodex.dots.entities.stream

import com.lorvodex.chat_agent.pcm.ChatAgentPCMData

/**
 * 流式输出的模型。
 * */
interface DotsStreamAgentData : ChatAgentPCMData {
    /**
     * 流式消息的sessionID
     */
    val msgSessionId: String?
        get() = ""
}
