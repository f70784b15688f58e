/*
 * A string supplier whose text records the syncTrack flag value set for one render id.
 */
package com.lorvodex.android.xycanvas.dslengine

internal class SetSyncTrackMessage (
    private val sync: Boolean,
    private val uniqueId: String
): () -> String {
    override fun invoke(): String {
        return "set syncTrack=$sync with render '$uniqueId'"
    }
}
