/*
 * Produces the compat download success message lazily, naming the template by its name and version
 * joined with an underscore.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.kitt.template.DslTemplateInfo

class DownloadCompatSuccessLog(private val templateInfo: DslTemplateInfo) : () -> String {
    override fun invoke(): String = "downloadTemplateCompat: success ${templateInfo.name}_${templateInfo.version}"
}
