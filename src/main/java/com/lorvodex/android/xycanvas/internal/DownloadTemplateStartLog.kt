/*
 * Lazily formats the compat download start message, naming the template by its name and version
 * joined with an underscore.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.kitt.template.DslTemplateInfo

class DownloadTemplateStartLog(private val templateInfo: DslTemplateInfo) : () -> String {
    override fun invoke(): String = "downloadTemplateCompat: start ${templateInfo.name}_${templateInfo.version}"
}
