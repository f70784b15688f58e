/*
 * Sends a video view's events to React Native: EventBuilder wraps each EventTypes value in an
 * Event addressed to the view's surface and id and hands it to the dispatcher.
 */
package com.qualenex.common.react

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event
import com.facebook.react.uimanager.events.EventDispatcher

class VideoEventEmitter {

    /**
     * Sends events of one video view; the payload writer fills the event's map.
     */
    class EventBuilder(
        private val surfaceId: Int,
        private val viewId: Int,
        private val dispatcher: EventDispatcher
    ) {
        fun dispatch(event: EventTypes, paramsSetter: ((WritableMap) -> Unit)? = null) {
            dispatcher.dispatchEvent(object : Event<Event<*>>(surfaceId, viewId) {
                // The "on" prefix is swapped for "top", so "onVideoSeek" is dispatched as
                // "topVideoSeek".
                override fun getEventName(): String = "top" + event.eventName.removePrefix("on")

                override fun getEventData(): WritableMap =
                    Arguments.createMap().also { paramsSetter?.invoke(it) }
            })
        }
    }
}
