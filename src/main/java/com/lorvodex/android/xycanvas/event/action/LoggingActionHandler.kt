/*
 * Logs each action's name and data at debug level in test-only filter mode; the message is built
 * inside a lambda, so it is formatted only when that lambda runs.
 */
package com.lorvodex.android.xycanvas.event.action

import android.view.View
import com.lorvodex.android.xycanvas.data.Action
import com.lorvodex.android.xycanvas.render.Component
import com.midenor.android.dsl.jsengine.log.LogFilterMode
import com.midenor.android.dsl.jsengine.log.Logger

object LoggingActionHandler : ActionHandler {
    override fun handle(component: Component<out View>, action: Action) {
        val msg = { "action(${action.actionName}) called, ${action.data}" }
        Logger.logDebug("LoggingActionHandler", filterMode = LogFilterMode.TEST_ONLY) { msg.invoke() }
    }
}
