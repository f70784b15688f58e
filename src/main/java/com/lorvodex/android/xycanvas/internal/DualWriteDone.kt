/*
 * Lazily builds the closing dual-write log line, tagging the template as name_version.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.kitt.template.DslTemplateInfo

class DualWriteDone(private val info: DslTemplateInfo) : () -> String {
    override fun invoke(): String = "dualWrite: all done ${info.name}_${info.version}"
}
