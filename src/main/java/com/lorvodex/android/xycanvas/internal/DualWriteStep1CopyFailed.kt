/*
 * Builds the step-one copy-failure log line on invoke, appending the template's name_version and
 * the throwable's message.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.kitt.template.DslTemplateInfo

class DualWriteStep1CopyFailed(private val info: DslTemplateInfo, private val e: Throwable) : () -> String {
    override fun invoke(): String =
        "dualWrite step1: copy failed ${info.name}_${info.version}: ${e.message}"
}
