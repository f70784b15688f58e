package com.lorvodex.dots.params

/**
 * 会话来源
 */
enum class DotsConversationSource(val value: String) {
    /**
     * 首次创建，进入新会话
     */
    FIRST("first"),

    /**
     * 历史记录，点击「新会话」按钮，进入新会话
     */
    HISTORY_NEW_CONVERSATION("history_new_conversation"),

    /**
     * 历史记录，点击历史记录项，切换已有会话
     */
    HISTORY_SWITCH_CONVERSATION("history_switch_conversation"),

    /**
     * 首页，点击「新会话」按钮，进入新会话
     */
    LANDING_PAGE_ERROR_NEW_CONVERSATION("landing_page_error_new_conversation"),

}
