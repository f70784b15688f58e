/*
 * Builds, on invoke, an insert log line with the entity's name, version and file type. The thread
 * named is the one that invokes it, not the one that created it.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.TemplateEntity

private class InsertEntityLog(private val entity: TemplateEntity) : () -> String {
    override fun invoke(): String {
        return "Insert ${entity.name}(${entity.version}, ${entity.fileType})" +
            " @${Thread.currentThread().name}"
    }
}
