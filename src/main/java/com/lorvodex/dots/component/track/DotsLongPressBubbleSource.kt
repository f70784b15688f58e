/*
 * Tracking values for whether a long press was in a user or AI bubble.
 */
package com.lorvodex.dots.component.track

enum class DotsLongPressBubbleSource(val value: String) {
    USER_INPUT_MESSAGE_BUBBLE("user_input_message_bubble"), // 用户输入内容气泡中
    DIANDIAN_OUTPUT_MESSAGE_BUBBLE("diandian_output_message_bubble"), // AI 输出内容气泡中
}
