/*
 * A string supplier whose text records a renderKittWithAsyncLayout call for one render id.
 */
package com.lorvodex.android.xycanvas.dslengine

internal class RenderKittAsyncLayoutCallMessage (private val uniqueId: String): () -> String {
    override fun invoke(): String {
        return "call renderKittWithAsyncLayout() with render '$uniqueId'"
    }
}
