/*
 * Three shared flows with no replay carry refresh signals, select mode changes and counts.
 * Collectors receive only values emitted after they subscribe.
 */
package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.historytab.historynotelist

import com.lorvodex.base.terpsi.IEvent
import kotlinx.coroutines.flow.MutableSharedFlow

class HistoryNoteListEvent : IEvent {
    val refreshFlow = MutableSharedFlow<Unit>()
    val selectModeFlow = MutableSharedFlow<SelectMode>()
    val countFlow = MutableSharedFlow<Int>()
}
