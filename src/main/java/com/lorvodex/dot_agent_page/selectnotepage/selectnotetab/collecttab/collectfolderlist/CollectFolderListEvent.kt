package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.collectfolderlist

import com.lorvodex.base.terpsi.IEvent
import com.lorvodex.dot_agent_page.selectnotepage.folderdetail.FolderDetailResult
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * MVI 用户意图/事件。
 */
class CollectFolderListEvent : IEvent {
    /** 文件夹选中状态变化（folderId, isSelected） */
    val folderCheckedFlow = MutableSharedFlow<Pair<String, Boolean>>()

    /** 文件夹点击（folderId） */
    val folderClickFlow = MutableSharedFlow<String>()

    /** 新建文件夹 */
    val createFolderFlow = MutableSharedFlow<Unit>()

    /** 选中文件夹数量变化 */
    val selectedCountFlow = MutableSharedFlow<Int>()

    /** 文件夹详情结果事件 */
    val folderDetailResultFlow = MutableSharedFlow<FolderDetailResult>()

    /** 确认选择 */
    val confirmFlow = MutableSharedFlow<Unit>()

    /** 关闭面板 */
    val dismissFlow = MutableSharedFlow<Unit>()

    /** 刷新文件夹列表，保留最近一次事件 */
    val refreshFlow = MutableSharedFlow<Unit>(replay = 1)
}
