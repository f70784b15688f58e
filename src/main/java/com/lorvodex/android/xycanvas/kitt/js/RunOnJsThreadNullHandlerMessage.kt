/*
 * Fixed lazy log text for a null JS handler in runOnJSThread.
 */
package com.lorvodex.android.xycanvas.kitt.js

object RunOnJsThreadNullHandlerMessage : () -> String {
    override fun invoke(): String{
        return "runOnJSThread:KITT JS Handler 为空"
    }
}
