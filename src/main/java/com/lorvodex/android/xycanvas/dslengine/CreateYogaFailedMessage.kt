/*
 * Builds, when invoked, the error text naming a template whose Yoga render instance failed to
 * create.
 */
package com.lorvodex.android.xycanvas.dslengine

import com.lorvodex.android.xycanvas.template.Template

internal class CreateYogaFailedMessage(private val template: Template) : () -> String {
    override fun invoke() = "failed to createYogaRenderInstance() template='${template.name}'"
}
