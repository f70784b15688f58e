/*
 * Builds the log line reporting that the parent directory of the unversioned path could not be
 * created, tagged name_version.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.kitt.template.DslTemplateInfo

class DualWriteStep1MkdirsFailed(private val info: DslTemplateInfo) : () -> String {
    override fun invoke(): String = "dualWrite step1: failed to mkdirs parent of pathWithoutVersion ${info.name}_${info.version}"
}
