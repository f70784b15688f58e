/*
 * Deferred log text for when neither the template nor its fallback loaded; name and version join
 * with an underscore, e.g. name card and version 3 give card_3.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.UnifiedTemplateLoadParams


/**
 * loadTemplateInternal: 兜底都没有加载成功
 */
internal class LoadTemplateInternalFallbackFailedMessage(
    private val params: UnifiedTemplateLoadParams
) : Function0<String> {
    override fun invoke(): String = "loadTemplateInternal: no template and fallback failed ${params.name}_${params.version}"
}
