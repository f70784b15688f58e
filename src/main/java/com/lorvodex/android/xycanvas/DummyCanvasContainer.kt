/*
 * A CanvasContainer that does no real work: attachComponent only writes a debug log, and the other
 * three overrides do nothing beyond their entry check.
 */
package com.lorvodex.android.xycanvas

import android.view.View
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.robust.PatchProxy
import com.midenor.android.dsl.jsengine.log.Logger

class DummyCanvasContainer : CanvasContainer {
    override fun attachComponent(component: Component<out View>) {
        // When PatchProxy.proxyVoid1Para returns true, the method returns at once and the debug
        // log below is skipped.
        if (PatchProxy.proxyVoid1Para(
                component,
                this,
                DummyCanvasContainer::class.java,
                57312
            )
        ) {
            return
        }
        Logger.logDebug("DummyCanvasContainer") { "attachComponent" }
    }

    override fun removeComponent(component: Component<out View>) {
        // Only a PatchProxy check; nothing else happens in either outcome.
        if (PatchProxy.proxyVoid1Para(
                component,
                this,
                DummyCanvasContainer::class.java,
                57322
            )
        ) {
            return
        }
    }

    override fun attachLifeCycle(listener: TemplateCardLifecycleListener) {
        if (PatchProxy.proxyVoid1Para(
                listener,
                this,
                DummyCanvasContainer::class.java,
                57319
            )
        ) {
            return
        }
    }

    /**
     * Unlike the other overrides, there is no PatchProxy check here.
     */
    override fun destroy() {
    }
}
