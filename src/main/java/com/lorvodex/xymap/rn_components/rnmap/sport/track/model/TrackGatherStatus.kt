/*
 * Lifecycle states of track gathering; TrackDrawer resets on INIT and flushes on PAUSE and STOP.
 */
package com.lorvodex.xymap.rn_components.rnmap.sport.track.model

enum class TrackGatherStatus {
    INIT,
    START,
    PAUSE,
    RESUME,
    STOP
}
