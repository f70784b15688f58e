/*
 * Forwards component events to an optional TrackCallback that can be replaced; when no callback is
 * set, events are dropped.
 */
package com.lorvodex.android.xycanvas.track

import android.view.View
import com.lorvodex.android.xycanvas.data.EventType
import com.lorvodex.android.xycanvas.render.Component

/**
 * 埋点管理。
 *
 * 此类在内部使用，用于记录埋点事件。
 */
@Deprecated("This class will be moved to legacy directory after half a year")
internal class Track(trackCallback: TrackCallback? = null) {

    internal var trackCallback: TrackCallback? = trackCallback

    internal fun trackEvent(component: Component<out View>, eventType: EventType) {
        // Always passes an empty data map.
        trackCallback?.onEventTrack(component, emptyMap(), eventType)
    }
}
