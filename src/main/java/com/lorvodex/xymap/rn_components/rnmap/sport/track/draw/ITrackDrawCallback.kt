/*
 * Receives TrackDrawer's output: batches of new track points to draw and each refreshed summary.
 */
package com.lorvodex.xymap.rn_components.rnmap.sport.track.draw

import com.lorvodex.xymap.rn_components.rnmap.sport.track.model.RedMapPoint

interface ITrackDrawCallback {

    fun onPointsDrawn(newPoints: List<RedMapPoint>)

    fun onDrawInfoUpdate(info: TrackDrawInfo)
}
