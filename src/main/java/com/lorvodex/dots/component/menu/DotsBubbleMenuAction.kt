/*
 * Lists the bubble menu actions, each with a track label, an analytics name and the name the
 * server uses for it.
 */
package com.lorvodex.dots.component.menu

/**
 * 气泡操作菜单
 */
enum class DotsBubbleMenuAction(
    val trackName: String,
    val ubaName: String,
    val serverName: String,
) {
    COPY(trackName = "复制", ubaName = "copy", serverName = "copy"),
    EDIT(trackName = "修改", ubaName = "edit", serverName = "edit"),
    SAVE(trackName = "保存", ubaName = "save", serverName = "save"),
    SHARE(trackName = "分享", ubaName = "share", serverName = "share"),
    DELETE(trackName = "删除", ubaName = "delete", serverName = "delete"),
    SELECT_TEXT(trackName = "选取文字", ubaName = "select_word", serverName = "select_text"),
    SEARCH(trackName = "搜索", ubaName = "search", serverName = "search"),
    ;

    companion object {
        /**
         * Null or empty gives null, as does a name matching no action; "select_text" maps to
         * SELECT_TEXT, while its uba name "select_word" does not.
         */
        fun fromServerName(value: String?): DotsBubbleMenuAction? {
            if (value.isNullOrEmpty()) return null
            return values().firstOrNull { it.serverName == value }
        }
    }

}
