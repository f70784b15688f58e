package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.collectfolderlist.foldercard

import com.lorvodex.base.terpsi.IEvent
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * 表示收藏夹卡片的事件
 * */
class FolderCardEvent : IEvent {

    /**
     * 勾选事件
     * */
    val selectionEvents = MutableSharedFlow<Boolean>()

    /**
     * folderId事件
     * */
    val folderIdEvents = MutableSharedFlow<String>()

    /**
     * 刷新事件
     * */
    val refreshEvents = MutableSharedFlow<Unit>()
}
