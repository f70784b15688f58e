package com.lorvodex.dots.track

/**
 * 点点首页-参数
 *
 * @property value 事件值
 */
@Suppress("EnumEntryName")
enum class DotsThinkingType(val value: String) {
    // 不思考
    NO_THINKING("no_thinking"),

    // 短思考
    SHORT_THINKING("short_thinking"),

    // 长思考
    LONG_THINKING("long_thinking");

    /**
     * 判断是否为思考模式
     */
    val isThinking: Boolean
        get() = this != NO_THINKING
}
