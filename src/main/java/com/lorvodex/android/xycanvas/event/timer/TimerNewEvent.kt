/*
 * Declares an event of type TIMER_NEW whose actions are triggered as soon as listenerSetReady is
 * called.
 */
package com.lorvodex.android.xycanvas.event.timer

import android.view.View
import com.lorvodex.android.xycanvas.data.Action
import com.lorvodex.android.xycanvas.data.EventType
import com.lorvodex.android.xycanvas.event.Event

class TimerNewEvent(view: View, action: List<Action>) : Event(view, action) {

    override val type: EventType
        get() = EventType.TIMER_NEW

    override fun listenerSetReady() {
        eventTrigger()
    }
}
