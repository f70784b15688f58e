/*
 * Generation modes, each with a string in value, and a lookup that picks a mode from a message
 * type.
 */
package com.lorvodex.dots.track

import com.lorvodex.dots.message.DotsMessageType

/**
 * 生成模式
 */
enum class DotsContentGenMode(val value: String) {
    NORMAL("general_mode"), DEEP_THINKING("planning_outline_mode");

    companion object {
        fun fromMessageType(messageType: String?): DotsContentGenMode {
            // Only an exact match with DotsMessageType.AI_PLANNING.type gives DEEP_THINKING; null
            // or any other string gives NORMAL.
            return if (messageType == DotsMessageType.AI_PLANNING.type) {
                DEEP_THINKING
            } else {
                NORMAL
            }
        }
    }
}
