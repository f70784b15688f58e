/*
 * Builds, on invoke, the log text for a template found incomplete in the synchronous check, tagged
 * name_version.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.Template

private class SyncIncompleteFileLog(private val template: Template) : () -> String {
    override fun invoke(): String {
        return "checkFileComplete: incomplete file (SYNC) ${template.name}_${template.version}"
    }
}
