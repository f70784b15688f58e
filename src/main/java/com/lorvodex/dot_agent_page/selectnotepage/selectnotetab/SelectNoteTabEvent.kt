/*
 * Gathers the tab area's shared flows: selection results, tab index requests and states, folder
 * open requests, folder detail results and updates, and visibility.
 */
package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab

import com.lorvodex.base.terpsi.IEvent
import com.lorvodex.dot_agent_page.selectnotepage.FolderOpenRequest
import com.lorvodex.dot_agent_page.selectnotepage.folderdetail.FolderDetailResult
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.SelectTabResult
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * SelectNoteTab 事件
 */
class SelectNoteTabEvent : IEvent {
    val selectTabResults = MutableSharedFlow<SelectTabResult>()

    val tabIndexRequests = MutableSharedFlow<Int>()

    /**
     * Only this flow has a buffer slot, so tryEmit can succeed here; on the other flows, emit
     * suspends until every current subscriber has taken the value.
     */
    val tabIndexStates = MutableSharedFlow<Int>(extraBufferCapacity = 1)
    val folderOpenRequests = MutableSharedFlow<FolderOpenRequest>()
    val folderDetailResults = MutableSharedFlow<FolderDetailResult>()
    val visibilityStates = MutableSharedFlow<Boolean>()

    val folderDetailUpdates = MutableSharedFlow<FolderDetailResult>()
}
