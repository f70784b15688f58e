package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.collectfolderlist.foldercard

import org.json.JSONObject

/**
 *收藏夹卡片的数据模型，用来描述要展现什么内容
 * */
data class FolderCardModel(
    val folderId: String,
    val dslName: String,
    val rawData: JSONObject,
    val selectedCount: Int,
    val selectionState: FolderSelectionState,
)
