/*
 * Sends a fired slide gesture to JavaScript callbacks stored by event name. The trigger's extra
 * value is read as a direction code and turned into a name such as "up". The matching directional
 * callback is then called with no argument, and a "slide" callback is called with that name.
 */
package com.lorvodex.android.xycanvas.js.jsevent

import android.view.View
import com.lorvodex.android.xycanvas.data.Action
import com.lorvodex.android.xycanvas.data.EventType
import com.lorvodex.android.xycanvas.event.Event
import com.midenor.xycanvas.jslibrary.api.CanvasJsCallback

class SlideTriggerListener : Event.EventTriggerListener2 {
    companion object {
        private val slideDirectionList: List<SlideDirectionData> = listOf(
            SlideDirectionData(2, "slide_left", "left"),
            SlideDirectionData(1, "slide_right", "right"),
            SlideDirectionData(4, "slide_up", "up"),
            SlideDirectionData(8, "slide_down", "down")
        )
        private val directionNameOwner = mapOf(
            4 to "up",
            8 to "down",
            2 to "left",
            1 to "right",
        )
    }

    /**
     * Holds one callback per event name; registering a name again replaces the earlier callback.
     */
    private val callbacks = hashMapOf<String, CanvasJsCallback>()

    override fun onEventTrigger(
        view: View, action: Action, eventType: EventType, extra: Any?, reportTrack: Boolean
    ) {
        invokeCallback(findSlideDirectionByNumber(extra))
    }

    private fun invokeCallback(direction: String) {
        val slideCallback = slideDirectionList.find { it.callbackParaName == direction }
        if (slideCallback != null) {
            callbacks[slideCallback.eventName]?.call()
        }
        callbacks["slide"]?.call(direction)

    }

    private fun findSlideDirectionByNumber(direction: Any?): String {
        // Any extra other than 1, 2, 4 or 8, null included, maps to "unknown". No directional
        // entry has that name, so only the "slide" callback is called.
        return directionNameOwner[direction] ?: "unknown"
    }

    fun registerCallback(name: String, callback: CanvasJsCallback) {
        callbacks[name] = callback
    }

}
