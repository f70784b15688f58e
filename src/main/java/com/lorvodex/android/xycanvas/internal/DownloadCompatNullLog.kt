/*
 * Formats on demand the message for when Template.from yields null, tagging the template as
 * name_version.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.kitt.template.DslTemplateInfo

class DownloadCompatNullLog(private val templateInfo: DslTemplateInfo) : () -> String {
    override fun invoke(): String = "downloadTemplateCompat: Template.from returned null ${templateInfo.name}_${templateInfo.version}"
}
