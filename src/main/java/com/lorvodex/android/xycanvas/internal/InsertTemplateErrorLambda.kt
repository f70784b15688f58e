/*
 * Builds the error message for a template that failed to insert, using the template's string form,
 * only when invoked.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.Template

class InsertTemplateErrorLambda(private val template: Template) : () -> String {
    override fun invoke(): String {
        return "Insert " + template + " error";
    }
}
