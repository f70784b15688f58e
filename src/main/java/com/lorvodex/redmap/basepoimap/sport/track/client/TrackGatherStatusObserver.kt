/*
 * Callback for objects reacting to track gathering status changes.
 */
package com.lorvodex.redmap.basepoimap.sport.track.client

import com.lorvodex.redmap.basepoimap.sport.track.model.TrackGatherStatus

interface TrackGatherStatusObserver {
    fun onStatusChange(status: TrackGatherStatus)
}
