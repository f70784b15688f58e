/*
 * Lets the JS library's element API look up the renderer's components, wrapping each component it
 * finds in an ElementImpl. Lookups by id search by component tag. The UI variant logs a warning
 * when nothing matches, while the plain variant returns null without logging.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.dslswitch.DslExpUtils
import com.lorvodex.android.xycanvas.js.ElementImpl
import com.midenor.android.dsl.jsengine.log.Logger
import com.midenor.xycanvas.jslibrary.api.ElementProvider
import com.midenor.xycanvas.jslibrary.api.ElementWrapper

class RendererElementProvider(private val renderer: DslRendererImpl) : ElementProvider {

    fun rootElement(): ElementWrapper? {
        val rootComponent = renderer.rootComponent
        // This returns null when the renderer has no root component.
        return rootComponent?.let { ElementImpl(it) }
    }

    override fun findElementById(id: String): ElementWrapper? {
        val component = renderer.findComponentByTag(id) ?: return null
        return ElementImpl(component)
    }

    override fun findElementByIdOnUI(id: String): ElementWrapper? {
        val component = renderer.findComponentByTagOnUI(id)
        if (component == null) {
            Logger.logWarn("DSLRenderer", message = {
                "findComponentByTagOnUI template=${renderer.template.name} id=$id is null"
            })
            return null
        }
        return ElementImpl(component)
    }

    override fun enableJsClickBugFix(): Boolean = DslExpUtils.enableJsClickBugFix()
}
