/*
 * Builds, when invoked, the error text naming a template whose Kitt render instance could not be
 * created.
 */
package com.lorvodex.android.xycanvas.dslengine

import com.lorvodex.android.xycanvas.template.Template

internal class CreateKittFailedMessage(private val template: Template) : () -> String {
    override fun invoke() = "failed to createKittRenderInstance() template='${template.name}'"
}
