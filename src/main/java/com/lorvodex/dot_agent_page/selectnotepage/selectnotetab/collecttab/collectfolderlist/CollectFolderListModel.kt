package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.collectfolderlist

import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.collectfolderlist.foldercard.FolderCardModel

/**
 * MVI 页面状态。
 */
data class CollectFolderListModel(
    val folders: List<FolderCardModel> = emptyList(),
    val isLoading: Boolean = false,
    val isEmpty: Boolean = false,
    val hasMore: Boolean = true,
    /** 全选文件夹标记 */
    val selectAllFolders: Boolean = false,
)
