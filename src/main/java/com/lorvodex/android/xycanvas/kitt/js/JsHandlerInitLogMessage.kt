/*
 * Fixed lazy log text noting the JS handler was initialised asynchronously.
 */
package com.lorvodex.android.xycanvas.kitt.js

object JsHandlerInitLogMessage : () -> String {
    override fun invoke(): String {
        return "JS Handler initialized in onLooperPrepared (async)"
    }
}
