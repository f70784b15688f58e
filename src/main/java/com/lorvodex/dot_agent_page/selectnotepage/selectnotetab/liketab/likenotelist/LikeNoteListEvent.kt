/*
 * Carries refresh, position and select-mode signals as shared flows without replay, so collectors
 * get only values emitted after they subscribe.
 */
package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.liketab.likenotelist

import com.lorvodex.base.terpsi.IEvent
import kotlinx.coroutines.flow.MutableSharedFlow

class LikeNoteListEvent : IEvent {
    val refreshEvent = MutableSharedFlow<Unit>()
    val positionEvent = MutableSharedFlow<Int>()
    val selectModeEvent = MutableSharedFlow<SelectMode>()
}
