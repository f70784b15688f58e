/*
 * Receives impression and event tracking for a component, each with a data map whose values may be
 * null.
 */
package com.lorvodex.android.xycanvas.track

import android.view.View
import com.lorvodex.android.xycanvas.data.EventType
import com.lorvodex.android.xycanvas.render.Component

@Deprecated("This interface will be moved to legacy directory after half a year")
interface TrackCallback {
    fun onImpressionTrack(component: Component<out View>, trackData: Map<String, Any?>)
    /**
     * Event callbacks also carry the EventType that fired.
     */
    fun onEventTrack(
        component: Component<out View>,
        trackData: Map<String, Any?>,
        eventType: EventType
    )
}
