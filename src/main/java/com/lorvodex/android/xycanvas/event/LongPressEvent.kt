/*
 * Triggers all actions on a long press; returning true consumes the press, so the view's click
 * listener does not also fire.
 */
package com.lorvodex.android.xycanvas.event

import android.view.View
import com.lorvodex.android.xycanvas.data.Action
import com.lorvodex.android.xycanvas.data.EventType

open class LongPressEvent(view: View, action: List<Action>) : Event(view, action) {
    init {
        view.setOnLongClickListener {
            eventTrigger()
            true
        }
    }

    override val type: EventType
        get() = EventType.LONG_PRESS
}
