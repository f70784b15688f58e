/*
 * Lets a component bind a JavaScript event itself; true means it handled the binding.
 */
package com.lorvodex.android.xycanvas.js.jsevent

import com.midenor.xycanvas.jslibrary.api.CanvasJsCallback

interface JSEventRegister {
    fun jsEventRegister(eventName: String, callback: CanvasJsCallback): Boolean
}
