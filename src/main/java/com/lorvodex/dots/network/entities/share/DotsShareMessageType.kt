/*
 * String constants distinguishing user-entered messages from AI answers in shares.
 */
package com.lorvodex.dots.network.entities.share

/**
 * 分享消息类型
 */
object DotsShareMessageType {

    const val USER_INPUT = "user_input"

    const val AI_ANSWER = "ai_answer"
}
