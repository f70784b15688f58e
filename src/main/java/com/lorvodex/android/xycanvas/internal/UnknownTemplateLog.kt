/*
 * Builds, on invoke, a log line naming the runtime class of an unrecognized template.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.Template

private class UnknownTemplateLog(private val template: Template) : () -> String {
    override fun invoke(): String {
        return "==>Unknown template: ${template.javaClass}"
    }
}
