/*
 * Fixed lazy log text for queuing a task while the JS handler is null.
 */
package com.lorvodex.android.xycanvas.kitt.js

object PendingHandlerTaskMessage : () -> String {
    override fun invoke(): String{
        return "initInner: JS Handler is null, add to pendingHandlerTasks"
    }
}
