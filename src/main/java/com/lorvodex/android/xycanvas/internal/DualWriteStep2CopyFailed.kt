/*
 * Builds the step-two copy-failure log line with the template's name_version and the throwable's
 * message, read when invoked.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.kitt.template.DslTemplateInfo

class DualWriteStep2CopyFailed(private val info: DslTemplateInfo, private val e: Throwable) : () -> String {
    override fun invoke(): String =
        "dualWrite step2: copy failed ${info.name}_${info.version}: ${e.message}"
}
