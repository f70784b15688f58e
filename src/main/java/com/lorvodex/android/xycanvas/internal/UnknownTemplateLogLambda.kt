/*
 * Builds a log line for an unrecognised template, naming its runtime class rather than its
 * contents.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.Template

class UnknownTemplateLogLambda(private val template: Template) : () -> String {
    override fun invoke(): String {
        return "==>Unknown template: " + template.javaClass;
    }
}
