/*
 * Receives batches of new track points to draw and updated track statistics.
 */
package com.lorvodex.redmap.basepoimap.sport.track.draw

import com.lorvodex.redmap.basepoimap.sport.track.model.RedMapPoint

interface ITrackDrawCallback {

    fun onPointsDraw(points: List<RedMapPoint>)

    fun onDrawInfoUpdate(info: TrackDrawInfo)

}
