/*
 * Two Dots data channels, each exposing its string value through ChatAgentDataChannel.
 */
package com.lorvodex.dots.manager

import com.lorvodex.chat_agent.pcm.ChatAgentDataChannel

enum class DotsDataChannel(override val value: String) : ChatAgentDataChannel {
    ONE_BOX("one_box"),
    LANDING_PAGE("landing_page")
}
