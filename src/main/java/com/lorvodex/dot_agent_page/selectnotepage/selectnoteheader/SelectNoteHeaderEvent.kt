/*
 * Carries header close taps as Unit values, buffering one so tryEmit can succeed without
 * suspending.
 */
package com.lorvodex.dot_agent_page.selectnotepage.selectnoteheader

import com.lorvodex.base.terpsi.IEvent
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Header Event
 */
class SelectNoteHeaderEvent : IEvent {
    val closeEvent = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
}
