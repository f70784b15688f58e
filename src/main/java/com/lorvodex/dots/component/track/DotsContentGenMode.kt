/*
 * Maps a message type string to a generation mode: only the AI planning type gives deep thinking,
 * and any other value, null included, gives normal.
 */
package com.lorvodex.dots.component.track

import com.lorvodex.dots.message.DotsMessageType

/**
 * AI回答内容生成模式
 */
enum class DotsContentGenMode(val value: String) {
    /**
     * 普通模式
     */
    NORMAL("general_mode"),

    /**
     * 深度思考模式
     */
    DEEP_THINKING("planning_outline_mode");

    companion object {
        fun fromType(type: String?): DotsContentGenMode {
            return if (type == DotsMessageType.AI_PLANNING.type) DEEP_THINKING else NORMAL
        }
    }
}
