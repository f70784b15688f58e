/*
 * Builds the pre-download log line, which embeds the entity's own toString output and the
 * deleteZip flag.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.TemplateEntity

internal class PrepareDownloadTemplateMessage(
    private val entity: TemplateEntity,
    private val deleteZip: Boolean
) : () -> String {
    override fun invoke(): String = "prepare download template: $entity, deleteZip=$deleteZip"
}
