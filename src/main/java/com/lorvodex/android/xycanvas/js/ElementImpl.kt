/*
 * Adapts a rendering component to the script-side element API. Attribute writes go to the
 * component's attribute map, layout writes go to the shared layout registry, and event bindings go
 * to the gesture event manager. Before any attribute change, a layout node that has a measure
 * function is marked dirty, so the next layout pass measures it again.
 */
package com.lorvodex.android.xycanvas.js

import android.view.View
import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.js.jsevent.JSGestureEventManager
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.midenor.android.dsl.jsengine.log.Logger
import com.midenor.xycanvas.jslibrary.api.CanvasJsCallback
import com.midenor.xycanvas.jslibrary.api.ElementWrapper

/**
 * Component 到 ElementWrapper 的适配层
 */
class ElementImpl(val component: Component<*>) : ElementWrapper(component.type(), component.node.tag) {

    companion object {
        private const val TAG = "ElementImpl"
    }

    @TryCatchReviewed
    override fun setAttribute(style: String, value: Any) {
        // A failure while marking dirty is logged and swallowed, so the attribute is still applied
        // below.
        try {
            if (component.yogaNode?.isMeasureDefined() == true) {
                // 需要标记脏，重新measure和layout
                component.yogaNode?.dirty()
            }
        } catch (e: Exception) {
            Logger.logError(TAG, e) { "setAttribute dirty yogaNode error: ${e.message}" }
        }
        component.setAttribute(style, value)
    }

    override fun setAttributeGroup(attributesGroup: Map<String, Any>) {
        // Same dirtying as setAttribute but without a try/catch, so an exception here propagates
        // and the group is not applied.
        if (component.yogaNode?.isMeasureDefined() == true) {
            component.yogaNode?.dirty()
        }
        component.setAttributeGroup(attributesGroup)
    }

    override fun setLayout(layoutKey: String, value: Any) {
        val layoutRegistry = XYCanvas.get().layoutOptRegistry
        // Only String and Number values are dispatched; values of any other type are ignored with
        // no log.
        when (value) {
            is String -> layoutRegistry.dispatch(component, layoutKey, value)
            is Number -> layoutRegistry.dispatch(component, layoutKey, value)
        }
    }

    override fun setLayoutGroup(attributesGroup: Map<String, Any>) {
        // Each entry goes through setLayout, so the same type filter applies key by key.
        attributesGroup.keys.forEach {
            attributesGroup[it]?.apply {
                setLayout(it, this)
            }
        }
    }

    override fun bindElementEvent(eventName: String, callback: CanvasJsCallback) {
        JSGestureEventManager.handBindJSEvent(component, eventName, callback)
    }

    override fun getAndroidView(): View {
        // Returns the component's own view, so script-side code works on the live view object.
        return component.androidView
    }
}
