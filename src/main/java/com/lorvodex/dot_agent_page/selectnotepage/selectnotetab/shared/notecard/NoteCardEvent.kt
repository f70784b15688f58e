/*
 * Holds the card's select and refresh signal streams, created by the card view model.
 */
package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.shared.notecard

import com.lorvodex.base.terpsi.IEvent
import kotlinx.coroutines.flow.MutableSharedFlow

class NoteCardEvent : IEvent {
    /**
     * Default settings keep no replay or buffer, so values emitted while nothing collects are
     * dropped.
     */
    val selectEvent: MutableSharedFlow<Boolean> = MutableSharedFlow()
    val refreshEvent: MutableSharedFlow<Boolean> = MutableSharedFlow()
}
