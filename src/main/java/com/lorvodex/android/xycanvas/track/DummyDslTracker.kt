/*
 * A no-op DslTracker singleton that returns no track data and ignores every track call, sync
 * setting and callback.
 */
package com.lorvodex.android.xycanvas.track

import android.view.View
import com.lorvodex.android.xycanvas.data.EventType
import com.lorvodex.android.xycanvas.render.Component

internal object DummyDslTracker : DslTracker {
    /**
     * Returning null means that no point ID ever has track data here.
     */
    override fun parseTrackData(pointId: Int): Map<String, Any>? {
        return null
    }

    override fun track(
        pointId: Int,
        trackData: Map<String, Any>?,
        duration: Long?,
        component: Component<out View>?,
        eventType: EventType?
    ) { /* Do nothing. */
    }

    override fun setSyncTrack(syncTrack: Boolean) { /* Do nothing. */
    }

    override fun setTrackCallback(callback: DslTrackCallback) { /* Do nothing. */
    }
}
