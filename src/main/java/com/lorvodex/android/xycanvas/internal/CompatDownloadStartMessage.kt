/*
 * Builds the start line for a compat download by joining name and version with an underscore, so
 * name a and version 2 give "start a_2".
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.kitt.template.DslTemplateInfo

internal class CompatDownloadStartMessage(
    private val templateInfo: DslTemplateInfo
) : () -> String {
    override fun invoke(): String = "downloadTemplateCompat: start ${templateInfo.name}_${templateInfo.version}"
}
