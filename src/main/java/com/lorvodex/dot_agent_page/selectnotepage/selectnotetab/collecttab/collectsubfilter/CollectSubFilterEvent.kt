/*
 * Carries the tab the user clicked out of the sub-filter element to anyone collecting the flow.
 */
package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.collectsubfilter

import com.lorvodex.base.terpsi.IEvent
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * CollectSubFilterElement 内部事件
 *
 * [tabFlow] 透出用户点击选中的 tab。
 */
internal class CollectSubFilterEvent : IEvent {
    /**
     * With no replay, late collectors miss earlier clicks. The one-slot buffer lets tryEmit from a
     * click listener succeed without suspending.
     */
    val tabFlow = MutableSharedFlow<SubFilterTab>(replay = 0, extraBufferCapacity = 1)
}
