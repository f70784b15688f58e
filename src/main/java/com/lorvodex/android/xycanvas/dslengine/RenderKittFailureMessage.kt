/*
 * A string supplier whose text reports a failed renderKitt call, naming the template.
 */
package com.lorvodex.android.xycanvas.dslengine

import com.lorvodex.android.xycanvas.template.Template

internal class RenderKittFailureMessage (private val template: Template): () -> String {
    override fun invoke(): String {
        return "failed to renderKitt() template='${template.name}'"
    }
}
