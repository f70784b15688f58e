/*
 * Builds the message logged when renameTo fails for a template and a copy fallback is tried,
 * tagged name_version.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.TemplateEntity

internal class MoveTemplateRenameFallbackLog(private val templateInfo: TemplateEntity) :
    () -> String {
    override fun invoke() =
        "dsl move:renameTo失败，尝试copy fallback,${templateInfo.name}_${templateInfo.version}"
}
