/*
 * Binds JavaScript callbacks for the slide event names and shares one slide event per component.
 * The first binding on a component makes a "slide" event through its event manager and installs a
 * SlideTriggerListener on it. Later names on the same component only add their callback to that
 * listener, which picks callbacks by direction when the gesture fires.
 */
package com.lorvodex.android.xycanvas.js.jsevent

import com.lorvodex.android.xycanvas.data.Action
import com.lorvodex.android.xycanvas.data.EventType
import com.lorvodex.android.xycanvas.render.Component
import com.midenor.xycanvas.jslibrary.api.CanvasJsCallback
import java.util.LinkedList

class SlideGestureEventProcessor : JSGEventProcessor {
    companion object {
        private const val SLIDE_NAME = "slide"
    }

    /**
     * Only slideEventName is read here. A name outside this list returns false, so the next
     * processor can try it.
     */
    private val supportSlideEvent: List<SlideEventHolder> = listOf(
        SlideEventHolder("slide_up", 4),
        SlideEventHolder("slide_down", 8),
        SlideEventHolder("slide_right", 1),
        SlideEventHolder("slide_left", 2),
        SlideEventHolder("slide", 16)
    )
    /**
     * Holds one listener per component, reused for every slide name bound to that component.
     */
    private val registeredMap: HashMap<Component<*>, SlideTriggerListener> = hashMapOf()
    override fun process(eventName: String, callback: CanvasJsCallback, component: Component<*>): Boolean {
        var slideEvent = false
        for (slideEventData in supportSlideEvent) {
            if (slideEventData.slideEventName == eventName) {
                val registeredCallback = registeredMap[component]
                if (registeredCallback != null) {
                    registeredCallback.registerCallback(eventName, callback)
                } else {
                    val type = EventType.from(SLIDE_NAME)
                    // The action always asks for direction 16, the code of the plain "slide"
                    // entry, whichever name was bound.
                    val action = Action(type.name, mapOf("direction" to 16))
                    val actionList: MutableList<Action> = LinkedList()
                    actionList.add(action)
                    component.eventManager?.makeEvent(type, actionList)?.let {
                        val slideTriggerEvent = SlideTriggerListener()
                        slideTriggerEvent.registerCallback(eventName, callback)
                        registeredMap[component] = slideTriggerEvent
                        it.eventTriggerListener = slideTriggerEvent
                    }
                }
                slideEvent = true
                break
            }
        }


        return slideEvent
    }

}
