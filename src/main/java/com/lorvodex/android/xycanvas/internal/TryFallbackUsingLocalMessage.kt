/*
 * Supplies a fallback log message naming the highest local template version as name_version, next
 * to the requested target version, for example "x_3 (target=5)".
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.TemplateEntity
import com.lorvodex.android.xycanvas.template.UnifiedTemplateLoadParams

class TryFallbackUsingLocalMessage(
    private val entity: TemplateEntity,
    private val params: UnifiedTemplateLoadParams
) : () -> String {
    override fun invoke() = "tryFallback: using local highest version ${entity.name}_${entity.version} (target=${params.version})"
}
