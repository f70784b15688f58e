/*
 * A Dots expand action that adds no behaviour of its own: handle forwards the component and action
 * unchanged to DslClickToExpandActionHandler.
 */
package com.qualenex.diandian.dsl.action

import android.view.View
import com.lorvodex.android.xycanvas.data.Action
import com.lorvodex.android.xycanvas.kitt.component.foldexpandlayout.DslClickToExpandActionHandler
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.robust.PatchProxy

/**
 * Dots 场景的展开动作。
 *
 * 复用 xycanvas 内置的 DslClickToExpandActionHandler。
 */
class DotsExpandActionHandler : DslClickToExpandActionHandler() {
    override fun handle(component: Component<out View>, action: Action) {
        // The inherited handling runs only when PatchProxy.proxyVoid2Para returns false; otherwise
        // this call does nothing.
        if (!PatchProxy.proxyVoid2Para(component, action, this, DotsExpandActionHandler::class.java, 16366)) {
            super.handle(component, action)
        }
    }
}
