/*
 * Builds the catch-all dual-write error log line, with the template's name_version and the
 * throwable's message.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.kitt.template.DslTemplateInfo

class DualWriteUnexpectedError(private val info: DslTemplateInfo, private val e: Throwable) : () -> String {
    override fun invoke(): String =
        "dualWrite: unexpected error ${info.name}_${info.version}: ${e.message}"
}
