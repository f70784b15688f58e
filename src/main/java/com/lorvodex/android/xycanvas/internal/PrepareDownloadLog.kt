/*
 * Lazily formats the pre-download message from the entity's toString and whether the zip gets
 * deleted.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.TemplateEntity

internal class PrepareDownloadLog(
    private val entity: TemplateEntity,
    private val deleteZip: Boolean
) : () -> String {
    override fun invoke(): String = "prepare download template: $entity, deleteZip=$deleteZip"
}
