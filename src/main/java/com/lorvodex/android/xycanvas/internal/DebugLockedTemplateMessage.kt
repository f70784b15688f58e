/*
 * Builds a log line that pairs the requested template's name with the version of the separately
 * supplied debug template, not with the requested template's own version.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.kitt.template.DslTemplateInfo
import com.lorvodex.android.xycanvas.template.Template

internal class DebugLockedTemplateMessage(
    private val templateInfo: DslTemplateInfo,
    private val debugTemplate: Template
) : () -> String {
    override fun invoke(): String = "downloadTemplateCompat: name=${templateInfo.name} -> debug locked template, version=${debugTemplate.version}"
}
