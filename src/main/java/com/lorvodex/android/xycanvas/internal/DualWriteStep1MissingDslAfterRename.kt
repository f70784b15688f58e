/*
 * Builds the log line for a step-one rename that succeeded while dsl.json is absent, saying no
 * fallback is possible.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.kitt.template.DslTemplateInfo

class DualWriteStep1MissingDslAfterRename(private val info: DslTemplateInfo) : () -> String {
    override fun invoke(): String =
        "dualWrite step1: renameTo ok but dsl.json missing, cannot fallback ${info.name}_${info.version}"
}
