/*
 * Binds a JavaScript callback to a component's event by trying three things in order: the
 * component's own register, then the binder holder, then each processor until one returns true. A
 * processor registered later is inserted at the front, so it runs before the built-in slide and
 * default processors.
 */
package com.lorvodex.android.xycanvas.js.jsevent

import com.lorvodex.android.xycanvas.js.JSEventBinderHolder
import com.lorvodex.android.xycanvas.render.Component
import com.midenor.xycanvas.jslibrary.api.CanvasJsCallback
import java.util.concurrent.CopyOnWriteArrayList

object JSGestureEventManager {
    /**
     * A copy-on-write list lets processors be added or removed while a binding loop walks its own
     * snapshot.
     */
    private val processorList: CopyOnWriteArrayList<JSGEventProcessor> = CopyOnWriteArrayList()

    init {
        processorList.add(SlideGestureEventProcessor())
        processorList.add(DefaultEventProcessor())
    }

    fun handBindJSEvent(component: Component<*>, eventName: String, callback: CanvasJsCallback) {
        if (component.jsEventRegister(eventName, callback)) {
            return
        }
        if (JSEventBinderHolder.invokeBindEventMethod(component, eventName, callback)) {
            return
        }
        for (eventProcessor in processorList) {
            if (eventProcessor.process(eventName, callback, component)) {
                break
            }
        }
    }

    fun registerEventProcessor(eventProcessor: JSGEventProcessor) {
        // 插队执行
        processorList.add(0, eventProcessor)
    }

    fun unRegisterEventProcessor(eventProcessor: JSGEventProcessor) {
        processorList.remove(eventProcessor)
    }
}
