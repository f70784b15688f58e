package com.lorvodex.dot_agent_page.selectnotepage.folderdetail

import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.collectnotelist.SelectMode

/**
 * 收藏夹详情页的选择结果，通过 resultFlow 发出
 */
data class FolderDetailResult(
    val folderId: String,
    val selectMode: SelectMode,
    val selectedIds: List<String>,
    val firstFewSelectedIds: List<String> = emptyList(),
)
