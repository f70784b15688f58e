/*
 * A string supplier whose text reports a failed renderKittAwait call, naming the template.
 */
package com.lorvodex.android.xycanvas.dslengine

import com.lorvodex.android.xycanvas.template.Template

internal class RenderKittAwaitFailureMessage (private val template: Template): () -> String {
    override fun invoke(): String {
        return "failed to renderKittAwait() for template '${template.name}'"
    }
}
