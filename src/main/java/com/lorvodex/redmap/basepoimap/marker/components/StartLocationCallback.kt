/*
 * Adapts an LBS location request to MapUserLocation: a successful result goes to
 * owner.updateLocation, while a failure is only logged, leaving the stored location and the marker
 * unchanged.
 */
package com.lorvodex.redmap.basepoimap.marker.components

import com.lorvodex.lbs.ILBS
import com.lorvodex.lbs.entities.LBSBaseResult
import com.lorvodex.lbs.entities.LBSError
import com.lorvodex.redmap.basepoimap.utils.MapLog

private class StartLocationCallback(var owner: MapUserLocation) : ILBS.LocationCallback {
    override fun onLocationFail(e: LBSError) {
        MapLog.logError("MapUserLocationComponent", "onLocationFail:${e}")
    }

    override fun onLocationSuccess(result: LBSBaseResult) {
        owner.updateLocation(result)
    }
}
