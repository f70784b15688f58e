/*
 * Mirrors the expand handler: a click walks up to the nearest enclosing fold-expand layout
 * component and asks it to switch to the folded status. It does nothing when no such ancestor is
 * found.
 */
package com.lorvodex.android.xycanvas.kitt.component.foldexpandlayout

import android.view.View
import com.lorvodex.android.xycanvas.data.Action
import com.lorvodex.android.xycanvas.event.action.ActionHandler
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.robust.PatchProxy

open class DslClickToFoldActionHandler :ActionHandler{
    override fun handle(
        component: Component<out View>,
        action: Action,
        componentEvent: Any?
    ) {
        if (PatchProxy.proxyVoid3Para(component, action, componentEvent, this, DslClickToFoldActionHandler::class.java, 76584)) {
            return
        }
        super.handle(component, action, componentEvent)
    }

    override fun handle(component: Component<out View>, action: Action) {
        // A true result from PatchProxy means the call was handled there, so the fold request is
        // skipped.
        if (PatchProxy.proxyVoid2Para(component, action, this, DslClickToFoldActionHandler::class.java, 76583)) {
            return
        }
        // 2: folded status
        component.findFoldExpandComponent()?.apply {
            tryChangeFoldExpandStatus(2)
        }
    }
}
