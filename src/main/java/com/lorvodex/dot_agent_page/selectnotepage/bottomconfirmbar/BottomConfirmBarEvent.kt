/*
 * Holds hot shared flows used as event channels for the bottom confirm bar;
 * BottomConfirmBarViewModel emits the confirm-enabled flag on selectableEvent.
 */
package com.lorvodex.dot_agent_page.selectnotepage.bottomconfirmbar

import com.lorvodex.base.terpsi.IEvent
import kotlinx.coroutines.flow.MutableSharedFlow

class BottomConfirmBarEvent : IEvent {
    val unitEvent = MutableSharedFlow<Unit>()
    val boolEvent = MutableSharedFlow<Boolean>()
    val secondBoolEvent = MutableSharedFlow<Boolean>()
    /**
     * Created with no replay, so a value emitted while nobody collects is dropped.
     */
    val selectableEvent = MutableSharedFlow<Boolean>()
}
