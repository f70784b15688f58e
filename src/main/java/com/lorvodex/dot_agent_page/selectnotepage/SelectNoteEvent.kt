package com.lorvodex.dot_agent_page.selectnotepage

import com.lorvodex.base.terpsi.IEvent
import com.lorvodex.dot_agent_page.selectnotepage.folderdetail.FolderDetailResult
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * 选择笔记页事件
 *
 */
class SelectNoteEvent : IEvent {
    /** 全局重置信号 */
    val resetSignal = MutableSharedFlow<Unit>()
    /** 携带收藏夹 ID 的事件 */
    val folderIdEvent = MutableSharedFlow<String>()
    /** 打开收藏夹页（携带收藏夹数据） */
    val folderOpenEvent = MutableSharedFlow<FolderOpenRequest>()
    /** 从收藏夹页返回（携带新的选中数据） */
    val folderDetailEvent = MutableSharedFlow<FolderDetailResult>()
    /** 确认按钮点击 */
    val confirmEvent = MutableSharedFlow<Unit>()
}
