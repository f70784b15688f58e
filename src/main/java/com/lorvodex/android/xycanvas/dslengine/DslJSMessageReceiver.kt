/*
 * Callback for a message, with its type and data, from a DslInstance.
 */
package com.lorvodex.android.xycanvas.dslengine

interface DslJSMessageReceiver {
    fun onReceiveMessage(dslInstance: DslInstance, type : String, data : Any?)
}
