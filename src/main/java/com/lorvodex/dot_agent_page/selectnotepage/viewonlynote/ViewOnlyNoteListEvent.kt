/*
 * Carries the list's retry and load-more signals, each buffering one pending emission so tryEmit
 * needs no suspension.
 */
package com.lorvodex.dot_agent_page.selectnotepage.viewonlynote

import com.lorvodex.base.terpsi.IEvent
import kotlinx.coroutines.flow.MutableSharedFlow

internal class ViewOnlyNoteListEvent : IEvent {
    val retryFlow = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val loadMoreFlow = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
}
