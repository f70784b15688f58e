/*
 * A string supplier whose text records that a trackCallback was set for one render.
 */
package com.lorvodex.android.xycanvas.dslengine

internal class SetTrackCallbackMessage (private val uniqueId: String): () -> String {
    override fun invoke(): String {
        return "set trackCallback with render '$uniqueId'"
    }
}
