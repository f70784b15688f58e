/*
 * A string supplier whose text traces a render call for one render id.
 */
package com.lorvodex.android.xycanvas.dslengine

internal class RenderCallTrace (private val uniqueId: String): () -> String {
    override fun invoke(): String {
        return "call render() with render '$uniqueId'"
    }
}
