/*
 * Creates a new JSTemplateCardOwner on every call from the renderer's current template and
 * dslTracker, caching nothing.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.js.JSTemplateCardOwner

internal class JsCardOwnerProvider(private val impl: DslRendererImpl) :
    () -> JSTemplateCardOwner {

    override fun invoke(): JSTemplateCardOwner =
        JSTemplateCardOwner(impl.template, impl.dslTracker)
}
