/*
 * Base for navigation handlers: it reads the deeplink entry from the action data and hands it to
 * the subclass's navigate as a string.
 */
package com.lorvodex.android.xycanvas.event.action

import android.view.View
import com.lorvodex.android.xycanvas.data.Action
import com.lorvodex.android.xycanvas.render.Component

abstract class NavigationHandler : ActionHandler {
    override fun handle(component: Component<out View>, action: Action) {
        navigate(component, action, parseDeepLink(action.data))
    }

    abstract fun navigate(component: Component<out View>, action: Action, deeplink: String)

    /**
     * A missing deeplink becomes an empty string; other values use toString.
     */
    private fun parseDeepLink(data: Map<String, Any?>): String {
        return if (data["deeplink"] == null) "" else data["deeplink"].toString()
    }
}
