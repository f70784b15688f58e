package com.lorvodex.dots.track

/**
 * 点点首页-参数
 *
 * @property value 事件值
 */
@Suppress("EnumEntryName")
enum class DotsThinkingEndType(val value: String) {
    // 认真思考结束类型：正常
    NORMAL("normal"),

    // 认真思考结束类型：点击
    CLICK("click")
}
