/*
 * Event of type ON_CELL_EXPOSE that sets no view listener; actions run only via eventTrigger.
 */
package com.lorvodex.android.xycanvas.event

import android.view.View
import com.lorvodex.android.xycanvas.data.Action
import com.lorvodex.android.xycanvas.data.EventType

open class OnCellExposeEvent(view: View, action: List<Action>) : Event(view, action) {
    override val type: EventType
        get() = EventType.ON_CELL_EXPOSE
}
