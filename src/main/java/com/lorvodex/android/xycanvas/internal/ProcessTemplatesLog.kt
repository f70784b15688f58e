/*
 * Lists the response templates through TemplateEntityToSimpleString, joined with ", "; an empty
 * list leaves only the prefix.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.TemplateEntity

internal class ProcessTemplatesLog(private val entities: List<TemplateEntity>) : () -> String {
    override fun invoke(): String {
        return "<== Response templates: ${entities.joinToString(transform = TemplateEntityToSimpleString)}"
    }
}
