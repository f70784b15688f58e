/*
 * Builds the download-failure log text from the template's name and version plus the exception's
 * message.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.TemplateEntity

internal class DownloadExceptionLog(
    private val entity: TemplateEntity,
    private val e: Throwable
) : () -> String {
    override fun invoke(): String {
        return "impl download失败：${entity.name}_${entity.version}, ${e.message}"
    }
}
