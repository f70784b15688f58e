package com.lorvodex.dot_agent_page.selectnotepage

import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.SelectTabResult

/**
 * 页面状态数据
 *
 */
data class SelectNoteModel(
    val allTabResults: Map<Int, SelectTabResult> = emptyMap(),
    val currentTabIndex: Int = 0,
    val collectActiveSubTabId: Int = 1
)
