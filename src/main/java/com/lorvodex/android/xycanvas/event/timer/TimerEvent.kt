/*
 * Event for timers that fires its actions as soon as its listener setup reports ready. It reports
 * EventType.TIMER as its type unless PatchProxy supplies another result.
 */
package com.lorvodex.android.xycanvas.event.timer

import android.view.View
import com.lorvodex.android.xycanvas.data.Action
import com.lorvodex.android.xycanvas.data.EventType
import com.lorvodex.android.xycanvas.event.Event
import com.lorvodex.robust.PatchProxy

class TimerEvent(view: View, action: List<Action>) : Event(view, action) {
    public override fun listenerSetReady() {
        if (PatchProxy.proxyVoid0Para(
                this,
                TimerEvent::class.java,
                68795
            )
        ) {
            return
        }
        // Firing happens directly in the ready callback, with nothing else checked first.
        eventTrigger()
    }

    override val type: EventType get() {
        val patchRedirectResult =
            PatchProxy.proxy0Para(this, TimerEvent::class.java, 68796)
        // A supported result is cast to EventType, so a patched value of another type would fail
        // here.
        return if (patchRedirectResult.isSupported) {
            val result = patchRedirectResult.result as EventType
            result
        } else EventType.TIMER
    }
}
