package com.lorvodex.dots.element.binder.input.menu

/**
 * Product menu actions.
 *
 * - [trackName] is the display name, also used as the label of [SEARCH].
 * - [ubaName] is kept separately from [trackName].
 * - [serverName] is the key used by [fromServerName].
 */
enum class DotsBubbleMenuAction(
    val trackName: String,
    val ubaName: String,
    val serverName: String,
) {
    COPY("复制", "copy", "copy"),
    EDIT("修改", "edit", "edit"),
    SAVE("保存", "save", "save"),
    SHARE("分享", "share", "share"),
    DELETE("删除", "delete", "delete"),
    /**
     * ubaName and serverName differ only here, so the two keys are not interchangeable.
     */
    SELECT_TEXT("选取文字", "select_word", "select_text"),
    SEARCH("搜索", "search", "search");

    companion object {
        fun fromServerName(value: String?): DotsBubbleMenuAction? {
            // Null or empty never matches, and an unknown name also yields null instead of
            // throwing.
            if (value.isNullOrEmpty()) return null
            return values().firstOrNull { it.serverName == value }
        }
    }
}
