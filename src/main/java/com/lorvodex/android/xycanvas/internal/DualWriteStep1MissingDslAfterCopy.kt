/*
 * Builds the log line for a step-one copy that finished yet left no dsl.json, tagged name_version.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.kitt.template.DslTemplateInfo

class DualWriteStep1MissingDslAfterCopy(private val info: DslTemplateInfo) : () -> String {
    override fun invoke(): String =
        "dualWrite step1: copy done but dsl.json missing ${info.name}_${info.version}"
}
