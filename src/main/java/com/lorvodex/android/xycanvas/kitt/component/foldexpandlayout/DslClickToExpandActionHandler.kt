/*
 * Handles a click by walking up the parent chain to the nearest fold-expand layout component and
 * asking it to switch to the expanded status. Nothing happens when no such ancestor exists.
 */
package com.lorvodex.android.xycanvas.kitt.component.foldexpandlayout

import android.view.View
import com.lorvodex.android.xycanvas.data.Action
import com.lorvodex.android.xycanvas.event.action.ActionHandler
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.robust.PatchProxy

open class DslClickToExpandActionHandler :ActionHandler{
    override fun handle(
        component: Component<out View>,
        action: Action,
        componentEvent: Any?
    ) {
        // When PatchProxy reports that it took over the call, the method returns before any of its
        // own body runs.
        if (PatchProxy.proxyVoid3Para(component, action, componentEvent, this, DslClickToExpandActionHandler::class.java, 76574)) {
            return
        }
        super.handle(component, action, componentEvent)
    }

    override fun handle(component: Component<out View>, action: Action) {
        if (PatchProxy.proxyVoid2Para(component, action, this, DslClickToExpandActionHandler::class.java, 76573)) {
            return
        }
        // 3: expanded status
        component.findFoldExpandComponent()?.apply {
            tryChangeFoldExpandStatus(3)
        }
    }
}
