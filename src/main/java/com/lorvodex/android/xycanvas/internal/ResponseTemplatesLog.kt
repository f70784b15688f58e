/*
 * Lazily logs the template entities of a response, turning each one into its simple string and
 * joining them with the default comma separator.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.TemplateEntity

internal class ResponseTemplatesLog(private val entities: List<TemplateEntity>) : () -> String {
    override fun invoke(): String =
        "<== Response templates: ${entities.joinToString(transform = TemplateSimpleStringMapper)}"
}
