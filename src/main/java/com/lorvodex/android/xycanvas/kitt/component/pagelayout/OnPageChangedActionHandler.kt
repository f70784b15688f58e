/*
 * Base class for handlers of page-change actions. The handle method without a parameter does
 * nothing, and the one with a parameter keeps the ActionHandler default. onPageChanged is an empty
 * open hook that subclasses override to act on the page layout, the child component and its
 * position.
 */
package com.lorvodex.android.xycanvas.kitt.component.pagelayout

import android.view.View
import com.lorvodex.android.xycanvas.data.Action
import com.lorvodex.android.xycanvas.event.action.ActionHandler
import com.lorvodex.android.xycanvas.kitt.component.DslComponent
import com.lorvodex.android.xycanvas.render.Component

abstract class OnPageChangedActionHandler : ActionHandler {
    override fun handle(component: Component<out View>, action: Action) {
        // ignore
    }

    override fun handle(component: Component<out View>, action: Action, parameter: Any?) {
        super.handle(component, action, parameter)
    }

    open fun onPageChanged(pageLayoutComponent: DslPageLayoutComponent, childComponent: DslComponent<out View>, position: Int) {

    }

}
