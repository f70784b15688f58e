package com.lorvodex.dots

import com.lorvodex.chat_agent.ChatAgentBusinessType

/**
 * [DotsBusinessType] 是 Dots 接口业务的 businessType 标识。
 */
object DotsBusinessType : ChatAgentBusinessType {
    /** Dots 接口 businessType */
    const val DOTS_KEY = "dots"

    /**
     * The businessType Dots reports to chat agent requests, the same value as DOTS_KEY.
     */
    override val key = DOTS_KEY
}
