/*
 * Supplies a log message for a fallback that was skipped because its condition was not met,
 * showing the request's versionFallback and version.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.UnifiedTemplateLoadParams

class TryFallbackSkipMessage(private val params: UnifiedTemplateLoadParams) : () -> String {
    override fun invoke() = "tryFallback: skip, condition not met versionFallback=${params.versionFallback} version=${params.version}"
}
