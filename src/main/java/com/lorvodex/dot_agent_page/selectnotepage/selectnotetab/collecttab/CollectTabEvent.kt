/*
 * Bundles the shared flows through which the collect tab passes results, tab switches, folder open
 * requests, folder details, toggles and refresh signals.
 */
package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab

import com.lorvodex.base.terpsi.IEvent
import com.lorvodex.dot_agent_page.selectnotepage.FolderOpenRequest
import com.lorvodex.dot_agent_page.selectnotepage.folderdetail.FolderDetailResult
import kotlinx.coroutines.flow.MutableSharedFlow

class CollectTabEvent: IEvent {
    val selectTabResults = MutableSharedFlow<SelectTabResult>()
    /**
     * Only this flow has a spare buffer slot, so one tab index can be emitted without suspending
     * while a collector is still busy.
     */
    val tabIndexEvents = MutableSharedFlow<Int>(extraBufferCapacity = 1)
    val folderOpenRequests = MutableSharedFlow<FolderOpenRequest>()
    val folderDetailResults = MutableSharedFlow<FolderDetailResult>()
    val toggleEvents = MutableSharedFlow<Boolean>()
    val refreshEvents = MutableSharedFlow<Unit>()
}
