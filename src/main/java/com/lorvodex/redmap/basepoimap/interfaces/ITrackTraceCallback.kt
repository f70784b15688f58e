/*
 * Receives trace events. Most carry a status code and a trace id, while the start, clear and add
 * events arrive as a CommonCallbackModel instead.
 */
package com.lorvodex.redmap.basepoimap.interfaces

import com.lorvodex.redmap.basepoimap.model.CommonCallbackModel
import com.lorvodex.redmap.basepoimap.sport.track.draw.TrackDrawInfo

interface ITrackTraceCallback {
    /**
     * Along with status and id, this event also passes the drawn TrackDrawInfo and a userInfo
     * string.
     */
    fun onTrackTraceDrawn(status: Int, id: String, drawInfo: TrackDrawInfo, userInfo: String)
    fun onTrackTraceQueryFailed(status: Int, id: String)
    /**
     * The position arrives as separate latitude and longitude doubles, not as an XYLatLng.
     */
    fun onTrackTraceLocation(status: Int, id: String, userMessage: String, latitude: Double, longitude: Double)
    fun onTrackTraceStopped(status: Int, id: String)
    fun onAddTrackTraceError(status: Int, id: String, userMessage: String)
    fun onTrackTraceStarted(data: CommonCallbackModel)
    fun onQueryTrackTraceError(status: Int, id: String, userMessage: String)
    fun onTrackTraceCleared(data: CommonCallbackModel)
    fun onTrackTraceAdded(event: CommonCallbackModel)
}
