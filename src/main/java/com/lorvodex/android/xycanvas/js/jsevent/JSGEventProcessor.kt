/*
 * One step in the event binding chain: true means this step bound the callback and the chain
 * stops.
 */
package com.lorvodex.android.xycanvas.js.jsevent

import com.lorvodex.android.xycanvas.render.Component
import com.midenor.xycanvas.jslibrary.api.CanvasJsCallback

interface JSGEventProcessor {
    fun process(eventName: String, callback: CanvasJsCallback, component: Component<*>): Boolean
}
