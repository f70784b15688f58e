/*
 * A string supplier whose text reports a failed trackByType, giving the render id and whether the
 * call was recursive.
 */
package com.lorvodex.android.xycanvas.dslengine

internal class TrackByTypeMessage (
    private val uniqueId: String,
    private val recursive: Boolean
): () -> String {
    override fun invoke(): String {
        return "failed to trackByType with render '$uniqueId',recursive=$recursive"    }
}
