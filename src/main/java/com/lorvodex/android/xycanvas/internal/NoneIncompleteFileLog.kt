/*
 * Builds, on invoke, the log text for a template found incomplete under the NONE check, tagged
 * name_version.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.Template

private class NoneIncompleteFileLog(private val template: Template) : () -> String {
    override fun invoke(): String {
        return "checkFileComplete: incomplete file (NONE) ${template.name}_${template.version}"
    }
}
