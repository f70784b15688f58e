package com.lorvodex.dots.track

/**
 * 点点回答-参数
 *
 * @property value 事件值
 */
@Suppress("EnumEntryName")
enum class DotsInteractionButtonName(val value: String) {
    // 复制按钮
    COPY("copy"),

    // 收藏按钮
    COLLECT("collect"),

    // 分享按钮
    SHARE("share"),

    // 不喜欢按钮
    DISLIKE("negative_feedback"),

    // 重新生成按钮
    REGENERATE("regenerate"),

    // 前一个版本回答按钮
    VERSION_PREV("answer_previous_turn"),

    // 后一个版本回答按钮
    VERSION_NEXT("answer_next_turn")
}
