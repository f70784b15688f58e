/*
 * Relays the map SDK's camera-animation cancel and finish events to the optional XY callback, and
 * does nothing while it is unset.
 */
package com.lorvodex.xymap.qmap

import com.tencent.tencentmap.mapsdk.maps.TencentMap
import com.lorvodex.xymap.core.interfaces.XYCancelableCallback

class AnimateCameraLatLngZoomCallback1():TencentMap.CancelableCallback{
    var callback : XYCancelableCallback? = null
    override fun onCancel() {
        callback?.onCancel()
    }

    override fun onFinish() {
        callback?.onFinish()
    }
}
