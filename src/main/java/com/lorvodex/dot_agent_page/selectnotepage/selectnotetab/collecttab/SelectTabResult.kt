package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab

import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.collectnotelist.SelectMode

/**
 * 选品 Tab 完成后返回的结果数据。
 */
data class SelectTabResult(
    val tabId: Int,
    val selectMode: SelectMode,
    // selectedIds: 已选笔记 ID 列表
    val selectedIds: List<String>,
    // previewIds: 预览图展示用笔记 ID 列表
    val previewIds: List<String> = emptyList(),
    val firstFewSelectedIds: List<String> = emptyList(),
    val selectedCount: Int = 0,
)
