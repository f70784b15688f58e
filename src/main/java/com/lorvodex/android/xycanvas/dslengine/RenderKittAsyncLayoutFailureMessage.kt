/*
 * A string supplier whose text reports a failed renderKittWithAsyncLayout call, quoting the
 * template's name.
 */
package com.lorvodex.android.xycanvas.dslengine

import com.lorvodex.android.xycanvas.template.Template

internal class RenderKittAsyncLayoutFailureMessage (private val template: Template): () -> String {
    override fun invoke(): String {
        return "failed to renderKittWithAsyncLayout() template='${template.name}'"
    }
}
