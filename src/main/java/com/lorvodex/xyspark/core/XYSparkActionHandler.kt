/*
 * Extends ActionHandler with the name of the action a handler cares about and a Factory that
 * creates handlers. Its handle defers to the inherited implementation unless PatchProxy returns
 * true.
 */
package com.lorvodex.xyspark.core

import android.view.View
import com.lorvodex.android.xycanvas.data.Action
import com.lorvodex.android.xycanvas.event.action.ActionHandler
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.robust.PatchProxy

/**
 * DSL渲染后，对Action能力做扩展
 */
interface XYSparkActionHandler : ActionHandler {
    /**
     * 关心的actionName
     */
    fun actionName(): String

    override fun handle(component: Component<out View>, action: Action, payload: Any?) {
        if (PatchProxy.proxyVoid4Para(
                this,
                component,
                action,
                payload,
                null,
                XYSparkActionHandler::class.java,
                58369)
            ) {
            // A true result means the call was taken over, so inherited handling is skipped.
            return
        }
        super.handle(component, action, payload)
    }

    interface Factory {
        fun create(): XYSparkActionHandler
    }
}
