/*
 * Adapts a plain Kotlin function to XYSparkActionHandler. handle invokes actionFunction with the
 * same component and action, so both lateinit fields must be set before first use.
 */
package com.lorvodex.xyspark.core

import android.view.View
import com.lorvodex.android.xycanvas.data.Action
import com.lorvodex.android.xycanvas.render.Component

class FunctionActionHandler : XYSparkActionHandler {

    lateinit var actionName: String
    lateinit var actionFunction: (Component<out View>, Action) -> Unit

    override fun actionName(): String = actionName

    override fun handle(component: Component<out View>, action: Action) {
        actionFunction(component, action)
    }
}
