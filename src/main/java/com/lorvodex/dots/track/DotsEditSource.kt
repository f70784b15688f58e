/*
 * Whether an edit began from a click or a long press on a message bubble.
 */
package com.lorvodex.dots.track

/**
 * 编辑消息来源
 */
enum class DotsEditSource(val value: String) {
    CLICK_MSG_BUBBLE("click_msg_bubble"),  // 点击消息气泡
    LONG_PRESS_MSG_BUBBLE("long_press_msg_bubble"); // 长按消息气泡
}
