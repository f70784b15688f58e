/*
 * Groups three shared flows with no replay, carrying an int index, a bare click signal and a
 * SelectMode.
 */
package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.mynotetab.mynotelist

import com.lorvodex.base.terpsi.IEvent
import kotlinx.coroutines.flow.MutableSharedFlow

class MyNoteListEvent : IEvent {
    val indexEvents = MutableSharedFlow<Int>()
    val clickEvents = MutableSharedFlow<Unit>()
    val modeEvents = MutableSharedFlow<SelectMode>()
}
