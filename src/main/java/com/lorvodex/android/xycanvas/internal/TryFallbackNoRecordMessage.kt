/*
 * Supplies a fallback log message for when the database has no record for the requested template
 * name.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.UnifiedTemplateLoadParams

class TryFallbackNoRecordMessage(private val params: UnifiedTemplateLoadParams) : () -> String {
    override fun invoke() = "tryFallback: no DB record for ${params.name}"
}
