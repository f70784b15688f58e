/*
 * Carries the my-note tab's events as shared flows with default settings: no replay, so a value
 * emitted before anyone collects is not delivered.
 */
package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.mynotetab

import com.lorvodex.base.terpsi.IEvent
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.SelectTabResult
import kotlinx.coroutines.flow.MutableSharedFlow

class MyNoteTabEvent : IEvent {
    val selectTabEvents = MutableSharedFlow<SelectTabResult>()
    val boolEvents = MutableSharedFlow<Boolean>()
    val unitEvents = MutableSharedFlow<Unit>()
}
