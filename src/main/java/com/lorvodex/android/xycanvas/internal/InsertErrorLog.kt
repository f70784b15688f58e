/*
 * Builds, on invoke, an insert error line, using the template's own toString.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.Template

private class InsertErrorLog(private val template: Template) : () -> String {
    override fun invoke(): String {
        return "Insert $template error"
    }
}
