/*
 * Ties the renderer's JS card to the template card lifecycle: when onDestroy arrives, it unmounts
 * the template through renderer.jsCardOwner unless PatchProxy intercepts.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.TemplateCardLifecycleListener
import com.lorvodex.robust.PatchProxy

class DslRendererLifecycleListener(private val renderer: DslRendererImpl) :
    TemplateCardLifecycleListener {

    override fun onDestroy() {
        if (PatchProxy.proxyVoid0Para(this, DslRendererLifecycleListener::class.java, 70500)) {
            return
        }
        renderer.jsCardOwner.unmountTemplate()
    }

}
