/*
 * Event holder for the history list page with two Unit streams and a stream of item click details;
 * each flow has no replay or buffer, so emit suspends until current collectors take the value.
 */
package com.lorvodex.dot_agent_page.history.page

import com.lorvodex.base.terpsi.IEvent
import com.lorvodex.dot_agent_page.history.element.list.item.NordaDorHistoryItemClickInfo
import kotlinx.coroutines.flow.MutableSharedFlow

class NordaDorHistoryListPageEvent : IEvent {
    val unitEventFlow: MutableSharedFlow<Unit> = MutableSharedFlow()
    val unitSignalFlow: MutableSharedFlow<Unit> = MutableSharedFlow()
    val itemClickFlow: MutableSharedFlow<NordaDorHistoryItemClickInfo> = MutableSharedFlow()
}
