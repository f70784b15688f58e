package com.lorvodex.dot_agent_page.selectnotepage

import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.collectnotelist.SelectMode

/**
 * 收藏夹打开请求数据
 *
 */
data class FolderOpenRequest(
    val folderId: String, val selectMode: SelectMode, val selectedIds: List<String>
)
