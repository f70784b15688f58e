/*
 * A string supplier whose text records a callback being set for one render.
 */
package com.lorvodex.android.xycanvas.dslengine

internal class SetCallbackMessage (private val uniqueId: String): () -> String {
    override fun invoke(): String {
        return "set callback with render '$uniqueId'"
    }
}
