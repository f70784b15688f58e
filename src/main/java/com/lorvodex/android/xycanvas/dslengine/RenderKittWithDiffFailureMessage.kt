/*
 * A string supplier whose text reports a failed renderKittWithDiff and advises calling render
 * first.
 */
package com.lorvodex.android.xycanvas.dslengine

internal class RenderKittWithDiffFailureMessage (private val uniqueId: String): () -> String {
    override fun invoke(): String {
        return "failed to renderKittWithDiff() for template '$uniqueId', call render() first!"
    }
}
