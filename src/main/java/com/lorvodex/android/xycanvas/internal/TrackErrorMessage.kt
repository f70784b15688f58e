/*
 * Builds a tracking error message from the component tag and point id when invoked.
 */
package com.lorvodex.android.xycanvas.internal

internal class TrackErrorMessage(private val componentTag: String, private val pointId: Int) : () -> String {
    override fun invoke() = "track($componentTag) $pointId error"
}
