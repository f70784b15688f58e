/*
 * A string supplier whose renderWithDiff failure text names the render id and advises calling
 * render first.
 */
package com.lorvodex.android.xycanvas.dslengine

internal class RenderWithDiffFailureMessage (private val uniqueId: String): () -> String {
    override fun invoke(): String {
        return "failed to renderWithDiff() for template '$uniqueId', call render() first!"
    }
}
