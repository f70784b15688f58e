/*
 * A string supplier whose text records a renderKitt call for one render id.
 */
package com.lorvodex.android.xycanvas.dslengine

internal class RenderKittCallMessage (private val uniqueId: String): () -> String {
    override fun invoke(): String {
        return "call renderKitt() with render '$uniqueId'"
    }
}
