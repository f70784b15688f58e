/*
 * Base for all event kinds: holds a view and its actions, and on trigger hands each action, in
 * order, to the listener that EventManager sets.
 */
package com.lorvodex.android.xycanvas.event

import android.view.View
import com.lorvodex.android.xycanvas.data.Action
import com.lorvodex.android.xycanvas.data.EventType

abstract class Event(val view: View, private val actions: List<Action>) {
    /**
     * Setting the listener calls listenerSetReady; triggers before then reach no one.
     */
    internal var eventTriggerListener: EventTriggerListener2? = null
            get() = field
            set(value) {
                field = value
                listenerSetReady()
            }

    fun eventTrigger(extra: Any?=null) {
        // Only the first action reports tracking, so three actions report once.
        actions.forEachIndexed { i, it ->
            eventTriggerListener?.onEventTrigger(view, it, type, extra,reportTrack = i==0)
        }
    }

    internal abstract val type: EventType
    /**
     * 事件监听器准备就绪
     */
    open fun listenerSetReady() {}

    interface EventTriggerListener2 {
        fun onEventTrigger(view: View, action: Action, eventType: EventType, extra: Any?=null,reportTrack:Boolean = true)
    }
}
