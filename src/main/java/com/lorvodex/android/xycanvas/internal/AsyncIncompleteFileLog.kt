/*
 * Builds, on invoke, the log text for a template found incomplete in the asynchronous pre-check,
 * tagged name_version.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.Template

private class AsyncIncompleteFileLog(private val template: Template) : () -> String {
    override fun invoke(): String {
        return "checkFileComplete: incomplete file (ASYNC pre-check) " +
            "${template.name}_${template.version}"
    }
}
