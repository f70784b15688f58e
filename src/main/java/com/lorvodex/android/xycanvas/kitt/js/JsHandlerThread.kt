/*
 * Runs a display-priority looper thread for one runtime wrapper. Once the looper is ready, it
 * installs the wrapper's jsHandler and posts the tasks that were queued before the handler
 * existed.
 */
package com.lorvodex.android.xycanvas.kitt.js

import android.os.Handler
import android.os.HandlerThread
import android.os.Process
import com.midenor.android.dsl.jsengine.log.Logger

internal class JsHandlerThread(private val wrapper: DslJSRuntimeWrapper, name: String): HandlerThread(name, Process.THREAD_PRIORITY_DISPLAY) {

    override fun onLooperPrepared() {
        try {
            wrapper.jsHandler = Handler(looper)
            Logger.logDebug("DslJSRuntimeWrapper", message = JsHandlerPreparedMessage(wrapper))
            // Tasks queued earlier run on this thread, in the order poll returns them.
            var task = wrapper.pendingHandlerTasks.poll()
            while (task != null) {
                wrapper.jsHandler?.post(task)
                task = wrapper.pendingHandlerTasks.poll()
            }
        } catch (t: Throwable) {
            Logger.logError("DslJSRuntimeWrapper", throwable = t, message = JsHandlerPreparedErrorMessage(wrapper, t))
        }
    }
}
