package com.lorvodex.xymap.rn_components.rnmap

import com.lorvodex.xymap.core.model.XYLocation

class LocateCallback(private val callback: Function1<XYLocation?, Unit>, private val view: RCTXYMapView) : Function1<XYLocation?, Unit> {
    override fun invoke(location: XYLocation?) {
        onLocated(location)
    }

    public fun onLocated(location: XYLocation?) {
        // The caller's callback runs before the view updates. A null location still marks the
        // first fix done and writes 0.0 for both coordinates.
        this.callback.invoke(location)
        view.firstLocationDone = true
        view.setCurrentLocationLat(location?.latitude ?: 0.0)
        view.setCurrentLocationLng(location?.longitude ?: 0.0)
        view.updateUserLocationStyle()
    }
}
