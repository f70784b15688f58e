/*
 * A string supplier whose text reports a failed renderAwait, naming the template by its name.
 */
package com.lorvodex.android.xycanvas.dslengine

import com.lorvodex.android.xycanvas.template.Template

internal class RenderAwaitFailureMessage (private val template: Template): () -> String {
    override fun invoke(): String {
        return "failed to renderAwait() for template '${template.name}'"
    }
}
