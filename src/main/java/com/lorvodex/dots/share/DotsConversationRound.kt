/*
 * Groups one conversation round: its user inputs, its AI replies and the ids of every message in
 * it.
 */
package com.lorvodex.dots.share

import com.lorvodex.dots.message.DotsInputMessage
import com.lorvodex.dots.message.DotsMessage

data class DotsConversationRound(
    val roundId : String,
    val userMessages: List<DotsInputMessage>,   // 本轮的用户消息列表
    val aiMessages: List<DotsMessage>,         // 本轮的AI消息列表
    val allMessageIds: Set<String>             // 本轮所有消息ID集合
)
