/*
 * Holds the like tab's event streams for tab selection results, loading flags and refresh signals;
 * each MutableSharedFlow has no replay, so emissions without collectors are lost.
 */
package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.liketab

import com.lorvodex.base.terpsi.IEvent
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.SelectTabResult
import kotlinx.coroutines.flow.MutableSharedFlow

class LikeTabEvent : IEvent {

    val selectTabEvents = MutableSharedFlow<SelectTabResult>()

    val loadingEvents = MutableSharedFlow<Boolean>()

    val refreshEvents = MutableSharedFlow<Unit>()
}
