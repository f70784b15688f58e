package com.lorvodex.dots.track

/**
 * 点点回答-参数
 *
 * @property value 事件值
 */
@Suppress("EnumEntryName")
enum class DotsLongPressPanelContentName(val value: String) {
    // 进入编辑信息按钮
    EDIT("edit"),

    // 保存按钮
    SAVE("save"),

    // 复制按钮
    COPY("copy"),

    // 选择单词进行复制按钮
    SELECT_WORD("select_word"),

    // 分享按钮
    SHARE("share"),

    // 删除按钮
    DELETE("delete")
}
