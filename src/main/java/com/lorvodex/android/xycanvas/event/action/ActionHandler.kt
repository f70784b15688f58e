package com.lorvodex.android.xycanvas.event.action

import android.view.View
import com.lorvodex.android.xycanvas.data.Action
import com.lorvodex.android.xycanvas.render.Component

interface ActionHandler {
    fun handle(component: Component<out View>, action: Action)
    /**
     * Defaults to the two-argument handle. Handlers that need the triggering event's payload override it.
     */
    fun handle(component: Component<out View>, action: Action, event: Any?) {
        handle(component, action)
    }
}
