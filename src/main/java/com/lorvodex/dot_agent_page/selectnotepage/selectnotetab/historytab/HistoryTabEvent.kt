/*
 * Holds the history tab's event streams as shared flows created with no replay, so a collector
 * that subscribes late does not see values emitted before it.
 */
package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.historytab

import com.lorvodex.base.terpsi.IEvent
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.SelectTabResult
import kotlinx.coroutines.flow.MutableSharedFlow

class HistoryTabEvent(): IEvent {
    val selectTabResults: MutableSharedFlow<SelectTabResult> = MutableSharedFlow()
    val loadingState: MutableSharedFlow<Boolean> = MutableSharedFlow()

    val refreshEvents: MutableSharedFlow<Unit> = MutableSharedFlow()
}
