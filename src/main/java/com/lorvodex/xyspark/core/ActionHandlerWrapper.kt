/*
 * Adapts an existing ActionHandler to XYSparkActionHandler. It reports the assigned actionName and
 * forwards each handle call unchanged, so both lateinit fields must be set before either method
 * runs.
 */
package com.lorvodex.xyspark.core

import android.view.View
import com.lorvodex.android.xycanvas.data.Action
import com.lorvodex.android.xycanvas.event.action.ActionHandler
import com.lorvodex.android.xycanvas.render.Component

class ActionHandlerWrapper : XYSparkActionHandler {

    lateinit var actionName: String
    lateinit var actionHandler: ActionHandler

    override fun actionName(): String = actionName

    override fun handle(component: Component<out View>, action: Action) {
        actionHandler.handle(component, action)
    }
}
