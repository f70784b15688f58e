/*
 * Pairs an input ID with its list of bubble words as chat agent data.
 */
package com.lorvodex.dots.data.model

import com.lorvodex.chat_agent.pcm.ChatAgentPCMData

data class DotsInputBarBubbleWordsData(
    val inputId: String,
    val words: List<String>,
) : ChatAgentPCMData
