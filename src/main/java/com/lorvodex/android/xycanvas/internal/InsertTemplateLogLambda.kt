/*
 * Builds an insert log line from the entity's name, version and file type, naming the thread
 * current at invoke time, not at construction.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.TemplateEntity

class InsertTemplateLogLambda(private val entity: TemplateEntity) : () -> String {
    override fun invoke(): String {
        return "Insert " + entity.name + '(' + entity.version + ", " + entity.fileType + ") @" + Thread.currentThread().name;
    }
}
