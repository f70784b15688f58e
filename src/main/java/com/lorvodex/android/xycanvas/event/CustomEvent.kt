/*
 * Event of type CUSTOM_EVENT that sets no view listener, so it fires only through eventTrigger.
 */
package com.lorvodex.android.xycanvas.event

import android.view.View
import com.lorvodex.android.xycanvas.data.Action
import com.lorvodex.android.xycanvas.data.EventType

open class CustomEvent(view: View, action: List<Action>) : Event(view, action) {
    override val type: EventType
        get() = EventType.CUSTOM_EVENT
}
