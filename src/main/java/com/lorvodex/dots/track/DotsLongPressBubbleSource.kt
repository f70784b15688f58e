package com.lorvodex.dots.track

/**
 * 点点回答-参数
 *
 * @property value 事件值
 */
@Suppress("EnumEntryName")
enum class DotsLongPressBubbleSource(val value: String) {
    // 用户输入消息
    USER_INPUT_MESSAGE_BUBBLE("user_input_message_bubble"),

    // 点点回答消息
    DIANDIAN_OUTPUT_MESSAGE_BUBBLE("diandian_output_message_bubble")
}
