/*
 * Turns a component's events into tracker calls by looking up the event's EventType in the track
 * map and sending the value found to the DslTracker, either as a point ID or as inline data. Event
 * triggers, onExposed and onExposeEnd all go through this path, and event types missing from the
 * map are dropped without a call.
 */
package com.lorvodex.android.xycanvas.track

import android.view.View
import com.lorvodex.android.xycanvas.data.Action
import com.lorvodex.android.xycanvas.data.EventType
import com.lorvodex.android.xycanvas.event.Event
import com.lorvodex.android.xycanvas.kitt.component.DslComponent
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.android.xycanvas.utils.safeToInt

internal class EventTrackManager(
        private val tracker: DslTracker,
        private val track: Map<EventType, Any>,
        private val component: Component<out View>,
) : Event.EventTriggerListener2 {

    override fun onEventTrigger(
        view: View,
        action: Action,
        eventType: EventType,
        extra: Any?,
        reportTrack: Boolean
    ) {
        // DslComponent 的自定义事件不在此处埋点
        if(eventType == EventType.CUSTOM_EVENT && component is DslComponent){
            return
        }
        val trackKey = track[eventType] ?: return
        track(trackKey, eventType = eventType)
    }

    /**
     * A Map value is sent as inline data under point ID -1. Any other value is converted by
     * safeToInt into a point ID and sent with null data, so the tracker looks up its own data for
     * that point.
     */
    private fun track(data: Any, duration: Long? = null, eventType: EventType) {
        if (data is Map<*, *>) {
            tracker.track(-1, data as Map<String, @JvmSuppressWildcards Any>, duration, component, eventType)
        } else {
            tracker.track(safeToInt(data), null, duration, component, eventType)
        }
    }

    fun onExposed() {
        val eventType = EventType.EXPOSE
        val trackKey = track[eventType] ?: return
        track(trackKey, eventType = eventType)
    }

    fun onExposeEnd(duration: Long) {
        val eventType = EventType.EXPOSE_END
        val trackKey = track[eventType] ?: return
        // This is the only path that passes a duration; the other paths leave it null.
        track(trackKey, duration, eventType)
    }
}
