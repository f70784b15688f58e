/*
 * Supplies one fixed coordinate, built anew on every invoke call.
 */
package com.lorvodex.xymap.rn_components.rnmap

import com.lorvodex.xymap.core.model.XYLatLng

object DefaultLocation : Function0<XYLatLng> {
    override fun invoke(): XYLatLng {
        return XYLatLng(31.23038, 121.473654)
    }
}
