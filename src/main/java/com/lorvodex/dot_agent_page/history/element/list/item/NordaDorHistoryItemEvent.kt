/*
 * Holds one item's click stream, with no replay or buffer, so clicks emitted while nothing
 * collects are dropped.
 */
package com.lorvodex.dot_agent_page.history.element.list.item

import com.lorvodex.base.terpsi.IEvent
import kotlinx.coroutines.flow.MutableSharedFlow

class NordaDorHistoryItemEvent : IEvent {
    val itemClickFlow: MutableSharedFlow<NordaDorHistoryItemClickInfo> = MutableSharedFlow()
}
