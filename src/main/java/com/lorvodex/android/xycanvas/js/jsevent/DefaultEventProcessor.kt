/*
 * Binds a JavaScript callback to any event name EventType recognises, as the last processor in the
 * chain. An unknown name is logged and returns false. Otherwise the component's event manager, if
 * present, makes an event whose trigger listener passes the trigger's extra value to the callback.
 */
package com.lorvodex.android.xycanvas.js.jsevent

import android.view.View
import com.lorvodex.android.xycanvas.data.Action
import com.lorvodex.android.xycanvas.data.EventType
import com.lorvodex.android.xycanvas.event.Event
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.midenor.android.dsl.jsengine.log.Logger
import com.midenor.xycanvas.jslibrary.api.CanvasJsCallback
import java.util.LinkedList

internal class DefaultEventProcessor : JSGEventProcessor {
    @TryCatchReviewed
    override fun process(eventName: String, callback: CanvasJsCallback, component: Component<*>): Boolean {
        // EventType.from throws IllegalArgumentException for an unknown name, and that case
        // returns false so the caller sees the name as unhandled.
        val type = try {
            EventType.from(eventName)
        } catch (e: IllegalArgumentException) {
            Logger.logError("DefaultEventProcessor", e) { "Unsupported event type: $eventName" }
            return false
        }
        val actionList: MutableList<Action> = LinkedList()
        actionList.add(Action(""))
        component.eventManager?.makeEvent(type, actionList)?.apply {
            eventTriggerListener = object : Event.EventTriggerListener2 {
                override fun onEventTrigger(
                    view: View, action: Action, eventType: EventType, extra: Any?, reportTrack: Boolean
                ) {
                    // Only extra reaches JavaScript; view, action and event type are dropped.
                    callback.call(extra)
                }
            }
        }
        return true
    }
}
