/*
 * Receives polyline events for add, update, remove, clear, click and error. Every event arrives as
 * a CommonCallbackModel, so implementations read the details from that model.
 */
package com.lorvodex.redmap.basepoimap.interfaces

import com.lorvodex.redmap.basepoimap.model.CommonCallbackModel

interface IMapPolylineCallback {
    fun onPolylineAdded(data: CommonCallbackModel)
    fun onPolylineUpdated(data: CommonCallbackModel)
    fun onPolylineRemoved(data: CommonCallbackModel)
    fun onPolylinesCleared(data: CommonCallbackModel)
    fun onPolylineClicked(data: CommonCallbackModel)
    fun onPolylineError(data: CommonCallbackModel)
}
