/*
 * Supplies a fallback log message for a template that failed to load, formatted as name_version.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.TemplateEntity

class TryFallbackLoadFailedMessage(private val entity: TemplateEntity) : () -> String {
    override fun invoke() = "tryFallback: load failed ${entity.name}_${entity.version}"
}
