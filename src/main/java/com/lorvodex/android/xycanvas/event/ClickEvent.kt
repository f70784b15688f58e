/*
 * Binds a click listener to the view that fires every action of this event, either on each tap or
 * after a set number of quick taps.
 */
package com.lorvodex.android.xycanvas.event

import android.view.View
import com.lorvodex.android.xycanvas.data.Action
import com.lorvodex.android.xycanvas.data.EventType
import com.lorvodex.android.xycanvas.utils.safeToInt

open class ClickEvent(view: View, action: List<Action>) : Event(view, action) {
    init {
        val clickTimes = if (action.isNotEmpty()) {
            action[0].actionExt["click_times"].safeToInt(0)
        } else 0
        
        // Only the first action's click_times picks the mode; with 3, three taps, each within one
        // second of the last, trigger once.
        if (clickTimes > 0) {
            // 多次点击模式
            view.setOnClickListener(MultiClickListener(clickTimes){
                eventTrigger()
            })
        } else {
            // 单次点击模式
            view.setOnClickListener { eventTrigger() }
        }
    }

    override val type: EventType
        get() = EventType.CLICK
}
