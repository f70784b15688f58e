/*
 * A string supplier whose text reports a failed render call, naming the template.
 */
package com.lorvodex.android.xycanvas.dslengine

import com.lorvodex.android.xycanvas.template.Template

internal class RenderFailureMessage (private val template: Template): () -> String {
    override fun invoke(): String {
        return "failed to render() template='${template.name}'"
    }
}
