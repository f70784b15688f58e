package com.lorvodex.dot_agent_page.selectnotepage.folderdetail

import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.collectnotelist.SelectMode
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.shared.notecard.NoteCardModel

/**
 * 收藏夹详情页 UI 状态
 */
data class FolderDetailModel(
    val folderId: String = "",
    val noteList: List<NoteCardModel> = emptyList(),
    val selectedIds: List<String> = emptyList(),
    val selectMode: SelectMode = SelectMode.NORMAL,
    val isLoading: Boolean = false,
    val pageTitle: String? = null,
    val pageTitleIconUrl: String? = null,
    val pageTitleDarkIconUrl: String? = null
)
