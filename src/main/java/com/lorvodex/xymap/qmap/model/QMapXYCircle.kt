/*
 * Wraps a map SDK circle; remove() on the shared type calls the SDK circle's remove.
 */
package com.lorvodex.xymap.qmap.model

import com.tencent.tencentmap.mapsdk.maps.model.Circle
import com.lorvodex.xymap.core.model.XYCircle

class QMapXYCircle(val circle: Circle) : XYCircle() {
    override fun remove() {
        circle.remove()
    }
}
