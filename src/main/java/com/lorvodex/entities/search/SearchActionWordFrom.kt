/*
 * Lists the ways a word search can be started, pairing each constant with the lowercase string
 * kept in strValue.
 */
package com.lorvodex.entities.search

enum class SearchActionWordFrom(val strValue: String) {
    /**
     * 默认搜索
     */
    SEARCH_WORD_DEFAULT("default"),

    /**
     * 划词搜索 + 手动选择
     */
    SEARCH_AGENT_PAGE_TEXT_PRESS_SELECT_MANUALLY("search_agent_page_text_press_select_manually"),

    /**
     * 划词搜索 + 搜索图标点击
     */
    SEARCH_AGENT_PAGE_TEXT_SEARCH_ICON_CLICK("search_agent_page_text_search_icon_click"),

    /**
     * 打点功能 + 划词搜索
     */
    DOTS_AGENT_PAGE_TEXT_SEARCH_ICON_CLICK("dots_agent_page_text_search_icon_click")
}
