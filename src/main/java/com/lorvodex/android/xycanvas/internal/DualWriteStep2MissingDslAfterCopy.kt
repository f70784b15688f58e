/*
 * Builds the log line for a step-two copy that finished without producing dsl.json, tagged
 * name_version.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.kitt.template.DslTemplateInfo

class DualWriteStep2MissingDslAfterCopy(private val info: DslTemplateInfo) : () -> String {
    override fun invoke(): String =
        "dualWrite step2: copy done but dsl.json missing ${info.name}_${info.version}"
}
